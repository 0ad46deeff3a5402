/*
 * Applies a user update for a registered user. The incoming user is merged with AppPreferences,
 * its fields and meta are written to UserStore, and the stored user is read back and sent with the
 * server alias through UserApiClient. When the user is not registered, or any step throws, the
 * whole message is serialized and queued on BacklogQueue instead. storeUserMeta and
 * loadCurrentUser share the fixed key names, so the store is the handoff between the write and the
 * upload.
 */
package com.ralrolor.hotline.service.handler;

import android.database.Cursor;

import com.tordemex.konotor.client.UserApiClient;
import com.tordemex.konotor.common.JsonParser;
import com.tordemex.konotor.db.TaskRequest;
import com.tordemex.konotor.model.User;
import com.tordemex.konotor.model.UserInfo;
import com.ralrolor.hotline.common.AppPreferences;
import com.ralrolor.hotline.db.UserStore;
import com.ralrolor.hotline.service.message.HandlerMessage;
import com.ralrolor.hotline.service.message.HandlerResponse;
import com.ralrolor.hotline.service.message.HandlerResult;
import com.ralrolor.hotline.service.message.UpdateUserMessage;
import com.tordemex.konotor.common.AppUtils;
import com.ralrolor.hotline.util.BacklogQueue;
import com.ralrolor.hotline.util.HotlineLog;
import com.ralrolor.hotline.util.UserDataMerger;

import java.util.HashMap;
import java.util.Map;

public class UserUpdateHandler extends MessageHandler {
    public static final String TAG = UserUpdateHandler.class.getName();

    /**
     * Fixed fields are written with false and each custom meta entry with true; a fixed key
     * renamed here but not in loadCurrentUser's switch would no longer be read back into the User.
     */
    private void storeUserMeta(User user) {
        UserStore userStore = new UserStore(getContext());
        userStore.storeValue("user_name", user.getName(), false);
        userStore.storeValue("user_email", user.getEmail(), false);
        userStore.storeValue("user_phone", user.getPhone(), false);
        userStore.storeValue("user_phoneCountry", user.getPhoneCountry(), false);
        userStore.storeValue("user_identifier", user.getIdentifier(), false);

        for (Map.Entry<String, String> entry : user.getMeta().entrySet()) {
            userStore.storeValue(entry.getKey(), entry.getValue(), true);
        }
    }

    private void queueUserUpdate(UpdateUserMessage updateUserMessage){
        // The whole message is serialized to JSON under the key update and queued on a TaskRequest
        // built with 5, so a later run can replay it.
        String data = new JsonParser().toJson(updateUserMessage);
        Map<String, String> serviceDataParams = new HashMap<>();
        serviceDataParams.put("update", data);
        TaskRequest taskRequest = new TaskRequest(5).withParams(serviceDataParams);
        BacklogQueue.add(getContext(), taskRequest);
    }

    public HandlerResponse updateUser(UpdateUserMessage updateUserMessage){
        try{
            HotlineLog.logDebug(TAG, "Updating user" + updateUserMessage.getUser());
            AppPreferences prefs = AppPreferences.getInstance(getContext());

            if(prefs.isUserRegistered()) {
                // The alias is read before the merge and set on the reloaded user, since
                // loadCurrentUser never fills it.
                String userIdOnServer = prefs.getUserAlias();
                User user = updateUserMessage.getUser();
                // The user sent to the server is the one rebuilt from the store after this write,
                // not the incoming object.
                UserDataMerger.merge(prefs, user);
                storeUserMeta(user);
                user = loadCurrentUser();

                // loadCurrentUser returns null only when the meta table has no rows; this path
                // returns false without queueing a retry.
                if ((user == null)) {
                    HotlineLog.logDebug(TAG, "User is already up to date " + user);
                    return new HandlerResult(false);
                } else {
                    HotlineLog.logDebug(TAG, "Update user task has received user " + user);
                    user.setAlias(userIdOnServer);
                    UserInfo userInfo = new UserInfo();
                    userInfo.setUser(user);
                    UserApiClient client = new UserApiClient(getContext());
                    client.updateUser(userInfo);
                    AppUtils.onUserUpdated(getContext());
                    HotlineLog.logDebug(TAG, "Done updating user " + user);
                    return new HandlerResult(true);
                }
            }else{
                queueUserUpdate(updateUserMessage);
                return new HandlerResult(false);
            }
        }catch (Exception e){
            // Any exception, whether from the merge, the store or the API call, is logged and the
            // update is queued for retry.
            AppUtils.logException(e);
            HotlineLog.logWarningMessage(TAG, "Update user failed for meta values " + updateUserMessage.getUser().getMeta());
            queueUserUpdate(updateUserMessage);
            return new HandlerResult(false);
        }
    }

    @Override
    public HandlerResponse handle(HandlerMessage message) {
        return updateUser((UpdateUserMessage)message);
    }

    /**
     * Rebuilds a User from every user meta row, returning null on an empty cursor and closing the
     * cursor on both paths.
     */
    User loadCurrentUser() {
        User user = new User();
        UserStore userStore = new UserStore(getContext());
        Cursor cursor = userStore.queryUserMeta();
        if (cursor.getCount() == 0) {
            cursor.close();
            return null;
        } else {
            Map<String, String> meta = new HashMap<>();
            while (cursor.moveToNext()) {
                int nameColumn = cursor.getColumnIndex("meta_key");
                int valueColumn = cursor.getColumnIndex("meta_value");
                int typeColumn = cursor.getColumnIndex("meta_type");

                int type = cursor.getInt(typeColumn);
                // Rows of type 1 become custom meta; other rows fill a fixed field by key. For
                // example, a type 0 row with key user_email sets the email, a type 1 row with key
                // plan adds plan to meta, and a type 0 row with an unknown key is only logged.
                if(type == 1){
                    meta.put(cursor.getString(nameColumn), cursor.getString(valueColumn));
                }else {
                    switch (cursor.getString(nameColumn)) {
                        case "user_name":
                            user.setName(cursor.getString(valueColumn));
                            break;
                        case "user_email":
                            user.setEmail(cursor.getString(valueColumn));
                            break;
                        case "user_phone":
                            user.setPhone(cursor.getString(valueColumn));
                            break;
                        case "user_phoneCountry":
                            user.setPhoneCountry(cursor.getString(valueColumn));
                            break;
                        case "user_identifier":
                            user.setIdentifier(cursor.getString(valueColumn));
                            break;
                        default:
                            HotlineLog.logInfo("HOTLINE", "unknown key from the usermeta table");
                    }
                }
            }
            // The meta map is set even when no type 1 row was found, so it is then empty rather
            // than unset.
            user.setMeta(meta);
            if (cursor != null) {
                cursor.close();
            }
            return user;
        }
    }
}
