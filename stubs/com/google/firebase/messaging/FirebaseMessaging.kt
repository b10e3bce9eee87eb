// Stand-in for Firebase Cloud Messaging (a push service run by Google's servers): keeps the
// subscribed topics in a set that can be read back.
package com.google.firebase.messaging

class FirebaseMessaging private constructor() {
    val topics: MutableSet<String> = LinkedHashSet()

    /**
     * Returns no Task and contacts no server, unlike Firebase.
     */
    fun subscribeToTopic(topic: String) {
        topics.add(topic)
    }

    companion object {
        private val instance = FirebaseMessaging()

        @JvmStatic
        fun getInstance() = instance
    }
}
