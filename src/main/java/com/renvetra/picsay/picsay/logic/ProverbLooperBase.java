/*
 * Cursor over proverbs: check isValid, call getNext until isEnd, and doReset to restart.
 */
package com.renvetra.picsay.picsay.logic;

import com.renvetra.picsay.picsay.model.Proverb;

public interface ProverbLooperBase {
    boolean isValid ();
    boolean isEnd ();
    void doReset ();
    Proverb getNext ();
}
