/*
 * Extends the Zopim SDK chat activity to change back presses and chat ending. A back press hands
 * the chat log fragment a synthetic menu item whose id is R.id.end_chat, as if that option were
 * chosen. The normal back action runs only if the fragment does not handle that item or the lookup
 * fails. onChatLoaded stores the Chat; onChatEnded ends and disconnects it, then posts a
 * ChatEndedEvent on the app event bus.
 */
package via.rider.activities;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.view.ActionProvider;
import android.view.ContextMenu;
import android.view.MenuItem;
import android.view.SubMenu;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.zopim.android.sdk.api.Chat;
import com.zopim.android.sdk.chatlog.ZopimChatLogFragment;

import pickup.carts.R;

import via.rider.ViaRiderApplication;
import via.rider.components.AppMenuItem;
import via.rider.components.MenuItemUtils;
import via.rider.eventbus.event.ChatEndedEvent;
import via.rider.infra.logging.ViaLogger;

public class ZopimChatActivity extends com.zopim.android.sdk.prechat.ZopimChatActivity
{
  private static final ViaLogger logger = ViaLogger.getLogger(ZopimChatActivity.class);

  /**
   * Null until onChatLoaded runs, which is why onChatEnded checks it.
   */
  private Chat chat;

  @Override
  public void onBackPressed()
  {
    try
    {
      // Looked up by its class name as tag. If no such fragment exists, f is null and the call
      // below throws NullPointerException, which is caught.
      Fragment f = getSupportFragmentManager().findFragmentByTag(ZopimChatLogFragment.class.getName());
      // Every MenuItem method of this anonymous item delegates to MenuItemUtils with the item
      // itself, except getItemId.
      if (!f.onOptionsItemSelected(new AppMenuItem()
      {

        @Override public boolean collapseActionView(){
          return MenuItemUtils.collapseActionView(this);
        }

        @Override public boolean expandActionView(){
          return MenuItemUtils.expandActionView(this);
        }

        @Override public ActionProvider getActionProvider(){
         return MenuItemUtils.getActionProvider(this);
        }

        @Override public View getActionView(){
          return MenuItemUtils.getActionView(this);
        }

        @Override public char getAlphabeticShortcut(){
          return MenuItemUtils.getAlphabeticShortcut(this);
        }

        @Override public int getGroupId(){
          return MenuItemUtils.getGroupId(this);
        }

        @Override public Drawable getIcon(){
          return MenuItemUtils.getIcon(this);
        }

        @Override public Intent getIntent(){
          return MenuItemUtils.getIntent(this);
        }

        @Override public int getItemId(){
          // The one member not delegated. This id is what makes the fragment see the press as the
          // end-chat entry.
          return R.id.end_chat;
        }

        @Override public ContextMenu.ContextMenuInfo getMenuInfo(){
          return MenuItemUtils.getMenuInfo(this);
        }

        @Override public char getNumericShortcut(){
          return MenuItemUtils.getNumericShortcut(this);
        }

        @Override public int getOrder(){
          return MenuItemUtils.getOrder(this);
        }

        @Override public SubMenu getSubMenu(){
          return MenuItemUtils.getSubMenu(this);
        }

        @Override public CharSequence getTitle(){
          return MenuItemUtils.getTitle(this);
        }

        @Override public CharSequence getTitleCondensed(){
          return MenuItemUtils.getTitleCondensed(this);
        }

        @Override public boolean hasSubMenu(){
          return MenuItemUtils.hasSubMenu(this);
        }

        @Override public boolean isActionViewExpanded(){
          return MenuItemUtils.isActionViewExpanded(this);
        }

        @Override public boolean isCheckable(){
          return MenuItemUtils.isCheckable(this);
        }

        @Override public boolean isChecked(){
          return MenuItemUtils.isChecked(this);
        }

        @Override public boolean isEnabled(){
          return MenuItemUtils.isEnabled(this);
        }

        @Override public boolean isVisible(){
          return MenuItemUtils.isVisible(this);
        }

        @Override public MenuItem setActionProvider(ActionProvider actionProvider){
          return MenuItemUtils.setActionProvider(this, actionProvider);
        }

        @Override public MenuItem setActionView(int resId){
          return MenuItemUtils.setActionView(this, resId);
        }

        @Override public MenuItem setActionView(View view){
          return MenuItemUtils.setActionView(this, view);
        }

        @Override public MenuItem setAlphabeticShortcut(char alphaChar){
          return MenuItemUtils.setAlphabeticShortcut(this, alphaChar);
        }

        @Override public MenuItem setCheckable(boolean checkable){
          return MenuItemUtils.setCheckable(this, checkable);
        }

        @Override public MenuItem setChecked(boolean checked){
          return MenuItemUtils.setChecked(this, checked);
        }

        @Override public MenuItem setEnabled(boolean enabled){
          return MenuItemUtils.setEnabled(this, enabled);
        }

        @Override public MenuItem setIcon(int iconRes){
          return MenuItemUtils.setIcon(this, iconRes);
        }

        @Override public MenuItem setIcon(Drawable icon){
          // The Drawable overload maps to setIconDrawable, separate from the resource-id version
          // above.
          return MenuItemUtils.setIconDrawable(this, icon);
        }

        @Override public MenuItem setIntent(Intent intent){
          return MenuItemUtils.setIntent(this, intent);
        }

        @Override public MenuItem setNumericShortcut(char numericChar){
          return MenuItemUtils.setNumericShortcut(this, numericChar);
        }

        @Override public MenuItem setOnActionExpandListener(OnActionExpandListener listener){
          return MenuItemUtils.setOnActionExpandListener(this, listener);
        }

        @Override public MenuItem setOnMenuItemClickListener(OnMenuItemClickListener menuItemClickListener){
          return MenuItemUtils.setOnMenuItemClickListener(this, menuItemClickListener);
        }

        @Override public MenuItem setShortcut(char numericChar, char alphaChar){
          return MenuItemUtils.setShortcut(this, numericChar, alphaChar);
        }

        @Override
        public void setShowAsAction(int actionEnum){
          // MenuItem declares setShowAsAction as void, so there is nothing to return.
          MenuItemUtils.setShowAsAction(this, actionEnum);
        }

        @Override public MenuItem setShowAsActionFlags(int actionEnum){
          return MenuItemUtils.setShowAsActionFlags(this, actionEnum);
        }

        @Override public MenuItem setTitle(int title){
          return MenuItemUtils.setTitle(this, title);
        }

        @Override public MenuItem setTitle(CharSequence title){
          return MenuItemUtils.setTitle(this, title);
        }

        @Override public MenuItem setTitleCondensed(CharSequence title){
          return MenuItemUtils.setTitleCondensed(this, title);
        }

        @Override public MenuItem setVisible(boolean visible){
          return MenuItemUtils.setVisible(this, visible);
        }
      }))
      {
        // Reached only when the fragment reports that it did not handle the item.
        super.onBackPressed();
      }
    }
    catch(NullPointerException e) {
      // A missing fragment, or any NullPointerException while handling the item, falls back to the
      // default back behaviour.
      super.onBackPressed();
    }
  }

  @Override
  public void onChatEnded()
  {
    // The SDK's handling runs first; the event is logged at error level.
    super.onChatEnded();
    logger.error("ZopimChatActivity: onChatEnded");
    // The chat is ended before it is disconnected. Both steps are skipped if no chat was ever
    // loaded.
    if(chat != null)
    {
      chat.endChat();
      chat.disconnect();
    }
    // Posted whether or not a chat was stored.
    ViaRiderApplication.getInstance().getEventBus().post(new ChatEndedEvent());
  }

  @Override
  public void onChatLoaded(final Chat chat)
  {
    super.onChatLoaded(chat);
    logger.error("ZopimChatActivity: onChatLoaded");
    // Kept so onChatEnded can end and disconnect this same chat.
    this.chat = chat;
  }


}
