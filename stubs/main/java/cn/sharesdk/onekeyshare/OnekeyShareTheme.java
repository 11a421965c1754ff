// Stand-in for ShareSDK's cn.sharesdk.onekeyshare.OnekeyShareTheme: the look of the share page.
package cn.sharesdk.onekeyshare;

public enum OnekeyShareTheme {
	CLASSIC
}
