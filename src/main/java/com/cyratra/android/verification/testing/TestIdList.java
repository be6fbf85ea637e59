/*
 * Holds requested test ids in call order: the varargs constructor boxes each int into a list, so
 * no arguments yields an empty list, and getIds hands back that same list.
 */
package com.cyratra.android.verification.testing;

import java.util.ArrayList;

public class TestIdList {

    //region Data

    private ArrayList<Integer> ids;

    //endregion

    //region CTOR

    public TestIdList(int ... testIds) {
        ids = new ArrayList<>();

        for (int i = 0; i < testIds.length; i++) {
            ids.add(testIds[i]);
        }
    }

    //endregion

    //region Getters

    public ArrayList<Integer> getIds() {
        return this.ids;
    }

    public boolean isEmpty() {
        return this.ids.isEmpty();
    }

    //endregion

}
