/*
 * Turns a JSON array into LoginInfo objects one element at a time with a lenient Gson.
 */
package app.background

import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.pack.deeply.words.pages.bean.UserBean
import org.json.JSONArray

object JsonListParser {

    private val gson: Gson = GsonBuilder().setLenient().create()

    fun fromJsonArray(array: JSONArray): List<UserBean.LoginInfo> {
        val defaultValue: List<UserBean.LoginInfo> = ArrayList()
        val result = mutableListOf<UserBean.LoginInfo>()
        for (i in 0 until array.length()) {
            try {
                // getJSONObject throws for an element that is not an object, so such elements are
                // dropped like ones Gson rejects.
                val itemJson = array.getJSONObject(i).toString()
                val item = gson.fromJson(itemJson, UserBean.LoginInfo::class.java)
                result.add(item)
            } catch (e: Exception) {
                // entries that cannot be parsed are skipped
            }
        }
        // An empty array, or one where no element parsed, yields a fresh empty list.
        return if (result.isNotEmpty()) result else defaultValue
    }
}
