package com.renvetra.picsay.picsay;

import org.junit.runner.Description;
import org.junit.runner.notification.RunListener;

import standin.AwsStandIn;

/** Starts the AWS stand-in once per test JVM, before the first PicSayApp is created. */
public class StandInListener extends RunListener {
    @Override
    public void testRunStarted(Description description) throws Exception {
        AwsStandIn.start();
    }
}
