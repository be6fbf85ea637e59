/*
 * Lists the persona kinds and ties each one to Android string and drawable resource ids for its
 * title and its icons in different UI states. The ids are fixed per constant and exposed only
 * through getters.
 */
package via.rider.frontend.persona;

import java.io.Serializable;

import pickup.carts.R;

/**
 * This object indicates the type of the persona used.
 */

public enum PersonaType implements Serializable {
  /**
   * PERSONAL uses the same drawable for both the primary and toolbar state icons.
   */
  PERSONAL(R.string.profile_personal_title, R.drawable.ic_profile_personal_enabled, R.drawable.ic_profile_personal_enabled,
      R.drawable.ic_profile_personal_disabled),
  SELF_BUSINESS(R.string.profile_business_title, R.drawable.ic_profile_business_enabled, R.drawable.ic_profile_business_enabled,
      R.drawable.ic_profile_business_disabled),
  /**
   * CORPORATE_BUSINESS has the same four resource ids as SELF_BUSINESS, so these getters cannot
   * tell the two apart.
   */
  CORPORATE_BUSINESS(R.string.profile_business_title, R.drawable.ic_profile_business_enabled, R.drawable.ic_profile_business_enabled,
      R.drawable.ic_profile_business_disabled);

  private int mTextId;
  private int mPrimaryStatesIconId;
  private int mToolbarStatesIconId;
  private int mDisabledIconId;

  PersonaType(int textId, int primaryStatesIconId, int toolbarStatesIconId, int disabledIconId) {
    mTextId = textId;
    mPrimaryStatesIconId = primaryStatesIconId;
    mToolbarStatesIconId = toolbarStatesIconId;
    mDisabledIconId = disabledIconId;
  }

  public int getDisabledIconId() {
    return mDisabledIconId;
  }

  public int getPrimaryStatesIconId() {
    return mPrimaryStatesIconId;
  }

  public int getTextId() {
    return mTextId;
  }

  /**
   * Returns the toolbar state icon, the third constructor argument.
   */
  public int getToolbarIconId() {
    return mToolbarStatesIconId;
  }
}
