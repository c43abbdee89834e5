// Stand-in for Unity's UnityPlayer (the engine is not rebuilt here): the game's current
// activity and the message channel from Java back to the game's scripts, which prints each message.
package com.unity3d.player;

import android.app.Activity;

public class UnityPlayer {
	public static Activity currentActivity;

	public static void UnitySendMessage(String gameObject, String method, String message) {
		System.out.println("UnitySendMessage(" + gameObject + ", " + method + ", " + message + ")");
	}
}
