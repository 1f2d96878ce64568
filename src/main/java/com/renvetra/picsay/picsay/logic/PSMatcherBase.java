/*
 * Strategy for turning detected labels into an ordered proverb list from a depot; the engine holds
 * one implementation.
 */
package com.renvetra.picsay.picsay.logic;

import com.amazonaws.services.rekognition.model.Label;
import com.renvetra.picsay.picsay.model.Proverb;
import com.renvetra.picsay.picsay.model.ProverbDepot;

import java.util.List;

public interface PSMatcherBase {
    List<Proverb> doMatchProverb(ProverbDepot depot, List<Label> listLabel);
}
