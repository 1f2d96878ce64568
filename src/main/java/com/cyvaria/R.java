package com.cyvaria;

public final class R {
  public static final class bool {
    public static final int isTablet=0x7f070004;
  }

  public static final class string {
    public static final int last_update_test_preferences=0x7f060014;
    public static final int loading=0x7f060015;
    public static final int no=0x7f060016;
    public static final int ok=0x7f060017;
    public static final int please_wait=0x7f060018;
    public static final int update_test=0x7f060019;
    public static final int yes=0x7f06001a;
    public static final int you_are_not_updated_message=0x7f06001b;
    public static final int you_are_not_updated_title=0x7f06001c;
    public static final int you_are_updated_message=0x7f06001d;
    public static final int you_are_updated_title=0x7f06001e;
  }
}
