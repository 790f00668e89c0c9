/*
 * Persists account, connection and tunnel settings as strings, plus a few boolean flags, in one
 * private SharedPreferences file. Each getter reads one key. Each setter opens a fresh editor,
 * puts one value and commits it, so every setter call is its own disk write. A getter and a setter
 * only pair up when they use exactly the same key literal, case included, so "tunnelhost" and
 * "tunnelSecHost" are different keys.
 */
package com.dalvolor.pro.hdSupport;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Wraps the "FrendyStore" preferences file; every getter except getApiDomain returns null when
 * its key was never written.
 */
public final class FrendyStore {

	/**
	 * Kept only so the constructor can open the preferences file.
	 */
	Context context;
	// Shared pref mode
	int mode = Context.MODE_PRIVATE;
	// Shared preferences
	public SharedPreferences preferences;
	// Editor for Shared preferences
	public SharedPreferences.Editor editor;

	// Constructor
	public FrendyStore(Context context) {
		// Android hands out one SharedPreferences instance per file name within a process, so a
		// commit through one FrendyStore is visible at once through any other.
		this.context = context;
		// The file is readable only by this app.
		preferences = this.context.getSharedPreferences("FrendyStore", mode);
	}

	public final String getGae() {

		// Null means the key is absent. putString with a null value removes the key, so after
		// setGae(null) or clear() this returns null again.
		return preferences.getString("gae", null);
	}

	public final String getAccountNo() {

		return preferences.getString("accountno", null);
	}

	public final String getUsername() {

		return preferences.getString("username", null);
	}

	public final String getDomain() {

		return preferences.getString("domain", null);
	}

	public final String getProxy() {

		return preferences.getString("proxy", null);
	}

	public final String getTransport() {

		return preferences.getString("transport", null);
	}

	public final String getTunnelPort() {

		return preferences.getString("tunnelPort", null);
	}

	public final String getTunnelHost() {

		// The key is all lowercase "tunnelhost", unlike the camel-case keys beside it, and any
		// writer must spell it the same way.
		return preferences.getString("tunnelhost", null);
	}

	public final String getStunServer() {

		return preferences.getString("stunServer", null);
	}

	public final String getTunnelSip() {

		return preferences.getString("tunnelSip", null);
	}

	public final String getTunnelMode() {

		// Reads "tunnelMode", which setTunnelMode writes. setTunnelDualMode writes a separate key
		// that this never sees.
		return preferences.getString("tunnelMode", null);
	}
	
	public final String getTunnelSecHost() {

		return preferences.getString("tunnelSecHost", null);
	}	

	public final String getAuthKey() {

		return preferences.getString("authKey", null);
	}

	public final String getBlink() {

		return preferences.getString("blink", null);
	}

	/**
	 * Reads key "gae", the one setGae writes; "app.dialer.example" when nothing is stored.
	 */
	public final String getApiDomain() {

		// Before any setGae or setApiDomain call, or after clear(), this returns the default while
		// getGae returns null for the same key.
		return preferences.getString("gae", "app.dialer.example");
	}

	public final String getBalanceUrl() {

		return preferences.getString("balanceUrl", null);
	}

	public final String getBalanceParams() {

		return preferences.getString("balanceParams", null);
	}

	public final void setBlink(String blink) {

		// Every setter replaces the editor, so this field only ever holds the most recent edit
		// session.
		editor = preferences.edit();
		editor.putString("blink", blink);
		// commit writes synchronously on the calling thread, so the value is on disk before the
		// setter returns.
		editor.commit();
	}

	public final void setBrandName(String brandName) {

		editor = preferences.edit();
		// The key is lowercase "brandname", and a reader must use that exact spelling.
		editor.putString("brandname", brandName);
		editor.commit();
	}
	
	public final void setLaunchStatus(boolean launchStatus) {

		editor = preferences.edit();
		// Stored as a boolean, so reading this key with getString throws ClassCastException.
		editor.putBoolean("launchStatus", launchStatus);
		editor.commit();
	}
	
	/**
	 * Writes key "gae", which getGae and getApiDomain read.
	 */
	public final void setGae(String gae) {

		editor = preferences.edit();
		editor.putString("gae", gae);
		editor.commit();
	}

	public final void setAccountNo(String accountno) {

		editor = preferences.edit();
		editor.putString("accountno", accountno);
		editor.commit();
	}

	public final void setDomain(String domain) {

		editor = preferences.edit();
		editor.putString("domain", domain);
		editor.commit();
	}

	public final void setProxy(String proxy) {

		editor = preferences.edit();
		editor.putString("proxy", proxy);
		editor.commit();
	}

	public final void setTransport(String transport) {

		editor = preferences.edit();
		editor.putString("transport", transport);
		editor.commit();
	}

	public final void setTunnelPort(String tunnelPort) {

		editor = preferences.edit();
		editor.putString("tunnelPort", tunnelPort);
		editor.commit();
	}

	public final void setTunnelHost(String tunnelhost) {

		editor = preferences.edit();
		editor.putString("tunnelhost", tunnelhost);
		editor.commit();
	}

	public final void setTunnelMode(String tunnelMode) {

		editor = preferences.edit();
		editor.putString("tunnelMode", tunnelMode);
		editor.commit();
	}
	
	public final void setStunServer(String stunServer) {

		editor = preferences.edit();
		editor.putString("stunServer", stunServer);
		editor.commit();
	}

	public final void setExit(boolean exit) {

		editor = preferences.edit();
		// setExitFlag writes this same key, so whichever of the two runs last decides the stored
		// value.
		editor.putBoolean("exit", exit);
		editor.commit();
	}
	
	public final void setTunnelDualMode(String tunnelDualMode) {

		editor = preferences.edit();
		editor.putString("tunnelDualMode", tunnelDualMode);
		editor.commit();
	}
	
	public final void setTunnelSecHost(String tunnelSecHost) {

		editor = preferences.edit();
		editor.putString("tunnelSecHost", tunnelSecHost);
		editor.commit();
	}	

	/**
	 * Removes every key in the file, so all getters read their defaults again.
	 */
	public final void clear() {

		editor = preferences.edit();
		editor.clear();
		editor.commit();
	}

	public final void setServiceCode(String serviceCode) {

		editor = preferences.edit();
		editor.putString("serviceCode", serviceCode);
		editor.commit();
	}

	public final void setUsername(String username) {

		editor = preferences.edit();
		editor.putString("username", username);
		editor.commit();
	}

	public final void setAuthKey(String authKey) {

		editor = preferences.edit();
		editor.putString("authKey", authKey);
		editor.commit();
	}

	/**
	 * Writes key "gae", the same value setGae writes and getApiDomain reads.
	 */
	public final void setApiDomain(String apiDomain) {

		editor = preferences.edit();
		editor.putString("gae", apiDomain);
		editor.commit();
	}

	public final void setpermissionAudio(String permissionAudio) {

		editor = preferences.edit();
		// Permission state is kept as a string, not as a boolean like the launch, exit and pending
		// flags.
		editor.putString("permissionAudio", permissionAudio);
		editor.commit();
	}

	public final void setpermissionContact(String permissionContact) {

		editor = preferences.edit();
		editor.putString("permissionContact", permissionContact);
		editor.commit();
	}

	public final void setBalanceUrl(String balanceUrl) {

		editor = preferences.edit();
		editor.putString("balanceUrl", balanceUrl);
		editor.commit();
	}

	public final void setBalanceParams(String balanceParams) {

		editor = preferences.edit();
		editor.putString("balanceParams", balanceParams);
		editor.commit();
	}

	public final void setAppState(String appState) {

		editor = preferences.edit();
		editor.putString("appState", appState);
		editor.commit();
	}

	/**
	 * Stored as a boolean, like "launchStatus".
	 */
	public final void setConfigPending(boolean configPending) {

		editor = preferences.edit();
		editor.putBoolean("configPending", configPending);
		editor.commit();
	}

	/**
	 * Writes the same boolean key "exit" as setExit.
	 */
	public final void setExitFlag(boolean exit) {

		editor = preferences.edit();
		editor.putBoolean("exit", exit);
		editor.commit();
	}

	public final void setMediaEncryption(String mediaEncryption) {

		editor = preferences.edit();
		editor.putString("mediaEncryption", mediaEncryption);
		editor.commit();
	}
}
