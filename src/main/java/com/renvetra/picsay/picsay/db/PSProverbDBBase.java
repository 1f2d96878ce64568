package com.renvetra.picsay.picsay.db;

import com.renvetra.picsay.picsay.model.Proverb;

import java.util.List;

/**
 * db's interface
 */
public interface PSProverbDBBase {

    /**
     * load proverbs from local storage
     */
    public void loadFromLocal();

    /**
     * get all proverbs from db
     * @return proverb list from db, or null when db is not available
     */
    public List<Proverb> getAllData();

    /**
     * insert a proverb into db
     * @return true when the insert was issued without error
     */
    public boolean insertNewProverb(String strRaw, String strAuthor, String strSource, String strLan,
                             String strLocalVer, String strTags);

}
