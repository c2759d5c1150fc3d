/*
 * Decides how an incoming call is shown and logs how it ended. The call listener converts the
 * caller's number to E.164 and asks for avatar display only when the number matches a stored
 * contact and an avatar file exists under the app's avatars directory. It also returns that file
 * on request. findAvatarFile walks the directory tree depth-first and returns the first plain file
 * whose name contains the number. onCallFinished repeats the same contact match and file lookup to
 * sort the finished call into one of three event types.
 */
package com.bravoria.coloravatar.call;

import com.bravoria.call.IncomingCallHandler;
import com.bravoria.call.receiver.IncomingCallReceiver;
import com.bravoria.coloravatar.contact.Contact;
import com.bravoria.coloravatar.contact.ContactUtils;
import com.bravoria.coloravatar.messaging.EventLogger;
import com.bravoria.coloravatar.permission.NotificationServiceV18;
import com.ihs.app.framework.AppContextProvider;
import com.ihs.commons.utils.Logger;

import java.io.File;

public class IncomingAvatarCallHandler extends IncomingCallHandler {

  private static final String TAG = IncomingAvatarCallHandler.class.getSimpleName();

  /**
   * One listener instance, returned by getCallListener and also used by onCallFinished for its
   * file lookup.
   */
  private IncomingCallReceiver.CallListener callListener = new IncomingCallReceiver.CallListener() {

    @Override
    public int getDisplayType(String phoneNumber) {
      // Contacts are compared by exact string equality with the E.164 form, so a stored number in
      // any other format never matches. When toE164 returns null, equals(null) is false for every
      // contact and the caller is not a friend.
      String e164Number = ContactUtils.toE164(phoneNumber);
      boolean isFriend = false;

      // Every contact is scanned; one match is enough to set isFriend.
      for (Contact friend : ContactUtils.getContacts()) {
        if (friend.getPhoneNumber().equals(e164Number)) {
          isFriend = true;
        }
      }

      // Friend with a local avatar file
      if (isFriend && getAvatarFile(phoneNumber) != null) {
        // SHOW_AVATAR only for a contact with an avatar file. Every other caller, including contacts
        // without a file, gets 0.
        return IncomingCallReceiver.SHOW_AVATAR;
      }

      return 0;
    }

    @Override
    public File getAvatarFile(String phoneNumber) {
      // A null or invalid number never has an avatar file.
      String e164Number = ContactUtils.toE164(phoneNumber);
      if (e164Number == null) {
        return null;
      }

      // Searches the avatars subdirectory and every folder below it, by the number's E.164 form.
      String filePath = AppContextProvider.getContext().getFilesDir().getPath() + "/avatars/";
      File avatarDir = new File(filePath);
      return findAvatarFile(avatarDir, e164Number);
    }
  };

  /**
   * Reports the handler as on without consulting any setting.
   */
  @Override
  public boolean isEnabled() {
    return true;
  }

  @Override
  public IncomingCallReceiver.CallListener getCallListener() {
    return callListener;
  }

  /**
   * Depth-first: a subfolder is searched completely before the later entries of this folder, and
   * the first hit wins. Matching is by substring, so a file whose name is the number plus an
   * extension such as .mp4 matches. When dir is missing, unreadable or not a directory, listFiles
   * gives null and the result is null.
   */
  private File findAvatarFile(File dir, String number) {
    Logger.d(TAG, "getLocalFile");
    File localFile = null;

    if (dir.listFiles() != null) {
      for (File file : dir.listFiles()) {
        Logger.d(TAG, file.getName());
        if (file.isDirectory()) {
          File found = findAvatarFile(file, number);
          if (found != null) {
            return found;
          }
        } else {
          if (file.getName().contains(number)) {
            return file;
          }
        }
      }
    }

    // Still null here, because a match anywhere in this subtree returns early.
    return localFile;
  }

  @Override
  public Class getNotificationListenerService() {
    return NotificationServiceV18.class;
  }

  @Override
  public void onCallFinished(String number) {
    super.onCallFinished(number);

    // A finished call is classified the same way getDisplayType decides, by contact match first
    // and avatar file second.
    String e164 = ContactUtils.toE164(number);
    boolean isFriend = false;
    for (Contact friend : ContactUtils.getContacts()) {
      if (friend.getPhoneNumber().equals(e164)) {
        isFriend = true;
      }
    }
    boolean isFriendWithAvatar = callListener.getAvatarFile(number) != null;

    // Three outcomes: NotFriend when no contact matches, otherwise FriendWithAvatar or
    // FriendWithoutAvatar depending on whether the file lookup found something.
    EventLogger.logEvent("Avatar_Call_Finished", "Type", isFriend ? (isFriendWithAvatar ? "FriendWithAvatar" : "FriendWithoutAvatar") : "NotFriend");
  }
}
