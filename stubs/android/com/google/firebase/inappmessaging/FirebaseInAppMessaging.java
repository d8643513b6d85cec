// Stand-in for Firebase In-App Messaging: there are no campaigns, so triggers show nothing.
package com.google.firebase.inappmessaging;

public class FirebaseInAppMessaging {

    private static final FirebaseInAppMessaging instance = new FirebaseInAppMessaging();

    public static FirebaseInAppMessaging getInstance() {
        return instance;
    }

    public void triggerEvent(String eventName) {
    }
}
