/*
 * Static accessors for remotely configured values, plus event logging, through the Autopilot
 * TopicValues and TopicEvents APIs. The accessors are grouped under three topic ids: the
 * text/share page, the main tab choice, and the invite and visible-range pages. Each getter passes
 * a default to use when the topic supplies no value for the key. Each log method records its event
 * under the same topic as the values that shape that page, so the events and settings can be read
 * together.
 */
package com.bravoria.coloravatar.messaging;

import android.text.TextUtils;

import com.ihs.commons.utils.Logger;

import net.appcloudbox.autopilot.TopicEvents;
import net.appcloudbox.autopilot.TopicValues;

public class AutopilotConfig {
    private static final String TAG = AutopilotConfig.class.getSimpleName();

    public static boolean isTextPageShow() {
        // Defaults to true, so the text page alert is shown unless the topic turns it off.
        boolean ret = TopicValues.getBoolean("topic-1524830815483-214", "text_page_alert_show",
                true);
        Logger.info(TAG, "Debug isTextPageShow == " + ret + "   ret == " + ret);
        return ret;
    }
    public static boolean isTextPicShow() {
        // Also defaults to true; together with isTextPageShow this gives four display
        // combinations.
        boolean ret = TopicValues.getBoolean("topic-1524830815483-214", "text_picture_show",
                true);
        Logger.info(TAG, "Debug isTextPicShow == " + ret + "   ret == " + ret);
        return ret;
    }
    public static String getTextPageAlertContent() {
        return TopicValues.getString("topic-1524830815483-214", "text_page_alert_content",
                "Tell your friends how funny your avatar is and invite them to enjoy cool avatar with you.");
    }
    public static String getTextContent() {
        return TopicValues.getString("topic-1524830815483-214", "text_content",
                "I have made an amazing avatar in ColorAvatar, join and enjoy the cool call screen with me! www.baidu.com/r");
    }
    /**
     * The four text-page log methods name the four combinations of with or without alert and with
     * or without picture. Each caller must choose the one that matches what it actually displayed.
     */
    public static void logTextPageShowWithAlertWithPic() {
        TopicEvents.logEvent("topic-1524830815483-214", "text_page_show_with_alert_with_pic");
    }
    public static void logTextPageShowWithAlertWithoutPic() {
        TopicEvents.logEvent("topic-1524830815483-214", "text_page_show_with_alert_without_pic");
    }
    public static void logTextPageShowWithoutAlertWithPic() {
        TopicEvents.logEvent("topic-1524830815483-214", "text_page_show_without_alert_with_pic");
    }
    public static void logTextPageShowWithoutAlertWithoutPic() {
        TopicEvents.logEvent("topic-1524830815483-214", "text_page_show_without_alert_without_pic");
    }
    public static boolean isMainTabFriends() {
        // TextUtils.equals handles null, and the match is case-sensitive: a configured "Friends"
        // returns true, while "friends" or "Me" returns false.
        return TextUtils.equals("Friends", TopicValues.getString("topic-1524730957004-211", "main_tab", "Friends"));
    }
    public static void logLoginSuccess() {
        // The result is discarded; the call only reads the main_tab value from this topic just
        // before the login event is logged under it.
        isMainTabFriends();
        TopicEvents.logEvent("topic-1524730957004-211", "login_success");
    }
    public static void logMePageShow() {
        TopicEvents.logEvent("topic-1524730957004-211", "me_page_show");
    }
    public static void logFriendsPageShow() {
        TopicEvents.logEvent("topic-1524730957004-211", "friends_page_show");
    }

    /**
     * The invite and visible-range pages share one topic, and their defaults use the same button
     * text and subtitle, differing only in title.
     */
    public static String getInvitePageButton() {
        return TopicValues.getString("topic-1525660040477-231", "invite_page_button", "Continue");
    }
    public static String getInvitePageSubtitle() {
        return TopicValues.getString("topic-1525660040477-231", "invite_page_subtitle", "Your friends will see your avatar when you call them");
    }
    public static String getInvitePageTitle() {
        return TopicValues.getString("topic-1525660040477-231", "invite_page_title", "Notice your best friends your amazing avatar");
    }
    public static String getVisibleRangeButton() {
        return TopicValues.getString("topic-1525660040477-231", "visible_range_button", "Continue");
    }
    public static String getVisibleRangeSubtitle() {
        return TopicValues.getString("topic-1525660040477-231", "visible_range_subtitle", "Your friends will see your avatar when you call them");
    }
    public static String getVisibleRangeTitle() {
        return TopicValues.getString("topic-1525660040477-231", "visible_range_title", "Select who can see your avatar");
    }
    public static void logInvitePageShow() {
        TopicEvents.logEvent("topic-1525660040477-231", "invite_page_show");
    }
    public static void logInvitePageButtonClicked() {
        TopicEvents.logEvent("topic-1525660040477-231", "invite_page_button_clicked");
    }
    public static void logInvitePageCancelClicked() {
        TopicEvents.logEvent("topic-1525660040477-231", "invite_page_cancel_clicked");
    }
    /**
     * There is one event for each visible-range choice, all contacts or someone, logged under the
     * same topic as the page texts above.
     */
    public static void logVisibleRangeAllContactsSelected() {
        TopicEvents.logEvent("topic-1525660040477-231", "visible_range_allcontacts_selected");
    }
    public static void logVisibleRangeSomeoneSelected() {
        TopicEvents.logEvent("topic-1525660040477-231", "visible_range_someone_selected");
    }
}
