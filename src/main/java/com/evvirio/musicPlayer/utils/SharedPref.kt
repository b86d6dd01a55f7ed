/*
 * Wraps the app's default SharedPreferences, always reached through AppController.instance, with
 * typed setters and getters, key name constants and a toast helper. Every write except clear
 * builds an editor, makes one change and passes it to the private apply. That method calls
 * Editor.apply by reflection when the method was found, and otherwise calls commit. The companion
 * also holds mutable state, such as an activity and a url string.
 */
package com.evvirio.musicPlayer.utils

import android.app.Activity
import android.content.SharedPreferences
import android.preference.PreferenceManager
import android.widget.Toast
import com.evvirio.musicPlayer.controller.AppController
import java.lang.reflect.InvocationTargetException
import java.lang.reflect.Method

class SharedPref {
    companion object{

        var activity: Activity? = null

        val token = "token"
        val count = "count"
        val userId = "UserId"

        val userEmail = "userEmail"
        val IS_CART_CALL = "IS_CART_CALL"
        val IS_LOGIN_CALL = "IS_LOGIN_CALL"
        val VERSION_CODE = "VERSION_CODE"
        var getApp_runFirst = "getApp_runFirst"
        val AppName  = "MUsicApp"
        var faviourtData = "FaviourtData"

        fun setString(key: String, value: String) {
            val edits = PreferenceManager.getDefaultSharedPreferences(AppController.instance).edit()
            edits.putString(key, value)

            apply(edits)
        }

        fun setApp_runFirst(App_runFirst: String) {
            setString(getApp_runFirst, App_runFirst)
        }

        /**
         * Returns "FIRST" when the key has never been set. toString turns a null result into the
         * text "null".
         */
        fun getApp_runFirst(): String {
            return getString(getApp_runFirst, "FIRST").toString()
        }

        fun getString(key: String, defaultValue: String): String? {

            return PreferenceManager.getDefaultSharedPreferences(
                AppController.instance
            )
                .getString(key, defaultValue)
        }

        fun setInt(key: String, value: Int) {
            val edits = PreferenceManager.getDefaultSharedPreferences(AppController.instance).edit()
            edits.putInt(key, value)
            apply(edits)
        }

        fun getInt(key: String, defaultValue: Int): Int {
            return PreferenceManager.getDefaultSharedPreferences(AppController.instance)
                .getInt(key, defaultValue)
        }

        fun setBoolean(key: String, value: Boolean) {
            val edits = PreferenceManager.getDefaultSharedPreferences(AppController.instance).edit()
            edits.putBoolean(key, value)
            apply(edits)
        }

        fun getBoolean(key: String, defaultValue: Boolean): Boolean {
            return PreferenceManager.getDefaultSharedPreferences(AppController.instance)
                .getBoolean(key, defaultValue)
        }

        /**
         * Stores the double's raw bits as a long, so values such as negative zero and NaN payloads
         * are kept unchanged.
         */
        fun setDouble(key: String, value: Double) {
            val edits = PreferenceManager.getDefaultSharedPreferences(AppController.instance).edit()
            edits.putLong(key, java.lang.Double.doubleToRawLongBits(value))
            apply(edits)
        }

        /**
         * Returns the stored bits as a Long, not as a Double, so callers must convert them back
         * with Double.fromBits. For example, 1.0 comes back as 4607182418800017408.
         */
        fun getDouble(key: String, value: Double): Long {
            return PreferenceManager.getDefaultSharedPreferences(AppController.instance)
                .getLong(key, java.lang.Double.doubleToRawLongBits(value))
        }

        fun deletePreference(key: String) {
            val edits = PreferenceManager.getDefaultSharedPreferences(AppController.instance).edit()
            edits.remove(key)
            apply(edits)
        }

        fun deleteAllPreferences() {
            val edits = PreferenceManager.getDefaultSharedPreferences(AppController.instance).edit()
            edits.clear()
            apply(edits)
        }

        /**
         * Looked up once when the companion is initialised. If it is null, every write goes
         * through commit.
         */
        private val sApplyMethod = findApplyMethod()

        private fun findApplyMethod(): Method? {
            try {
                val cls = SharedPreferences.Editor::class.java
                return cls.getMethod("apply")
            } catch (ignored: NoSuchMethodException) {
            }

            return null
        }

        // Uses apply() when available, otherwise falls back to commit()
        private fun apply(editor: SharedPreferences.Editor) {
            // If apply itself throws or cannot be accessed, the exception is swallowed and the
            // same editor is committed instead.
            if (sApplyMethod != null) {
                try {
                    sApplyMethod.invoke(editor)
                    return
                } catch (ignored: InvocationTargetException) {
                } catch (ignored: IllegalAccessException) {
                }

            }
            editor.commit()
        }

        /**
         * Has the same effect as deleteAllPreferences, but calls Editor.apply directly, without
         * the commit fallback.
         */
        fun clear() {
            val edits = PreferenceManager.getDefaultSharedPreferences(AppController.instance).edit()
            edits.clear()
            edits.apply()
        }

        /**
         * Uses the application context, so a toast can be shown without an activity.
         */
        fun message(msg: String) {
            Toast.makeText(AppController.instance, msg, Toast.LENGTH_SHORT).show()
        }

        fun logMessage(tag: String, message: String) {

        }

        var url = ""
    }
}
