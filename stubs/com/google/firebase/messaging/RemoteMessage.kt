// Stand-in for Firebase's RemoteMessage: a push message's data map.
package com.google.firebase.messaging

class RemoteMessage(val data: Map<String, String>)
