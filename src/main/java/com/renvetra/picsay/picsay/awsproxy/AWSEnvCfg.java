package com.renvetra.picsay.picsay.awsproxy;

/////////////////////////////////////////////
// usage: access2aws
//
// pls set the keys before build!
/////////////////////////////////////////////
public class AWSEnvCfg
{
	/**
	 * Both proxies read these keys only once, when each singleton is first built; later changes
	 * have no effect on them.
	 */
	public static String ACCESS_KEY = "YOUR_ACCESS_KEY";
	public static String SECRET_KEY = "YOUR_SECRET_KEY";
}
