package com.cyratra.android.verification.handlers;

import android.os.Bundle;

/**
 * Base for result handlers. The id given at construction is the key HandlerRegistry stores this
 * handler under.
 */
public abstract class ActionHandler {

    //region Data

    private int type;

    //endregion

    //region CTOR

    public ActionHandler(int id) {
        this.type = id;
    }

    //endregion

    //region Getters

    public int getType() { return type; }

    //endregion

    //region Main usage methods

    public abstract void handle(Bundle bundle);

    //endregion

}
