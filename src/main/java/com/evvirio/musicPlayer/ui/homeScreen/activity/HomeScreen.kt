/*
 * On create it sets the layout, starts the permission request, wires the two buttons and the list,
 * then fetches the categories. The fetch shows the loader first and hides it on every outcome:
 * success, failure and no connection. A success flattens every type's categories into categories,
 * in server order. The list's adapter is built from that same list, so a row's position is also
 * its index in categories. The click handler relies on this to send the right type and category
 * ids to CategoryScreen.
 */
package com.evvirio.musicPlayer.ui.homeScreen.activity

import android.content.Intent
import android.os.Bundle
import android.widget.ArrayAdapter
import androidx.appcompat.app.AppCompatActivity
import com.evvirio.musicPlayer.R
import com.evvirio.musicPlayer.controller.AppController
import com.evvirio.musicPlayer.network.CustomCallback
import com.evvirio.musicPlayer.network.RestError
import com.evvirio.musicPlayer.network.response.categoryResponse.CategoryData
import com.evvirio.musicPlayer.network.response.categoryResponse.CategoryResponse
import com.evvirio.musicPlayer.ui.categoryScreen.activity.CategoryScreen
import com.evvirio.musicPlayer.ui.favioutScreen.activitiy.faviourtSCreen
import com.evvirio.musicPlayer.ui.songListActivity.activity.SongListScreen
import com.evvirio.musicPlayer.utils.CheckInternetConnection
import com.evvirio.musicPlayer.utils.Constants
import com.evvirio.musicPlayer.utils.LoaderDialog
import com.evvirio.musicPlayer.utils.SharedPref
import kotlinx.android.synthetic.main.activity_home_screen.*
import retrofit2.Call
import retrofit2.Response

/**
 * The launcher: asks for the app's permissions, lists each category of each type the server gives
 * and opens CategoryScreen for a tapped one. Its two buttons open the favourites and the song list.
 */
class HomeScreen : AppCompatActivity() {
    var loader: LoaderDialog = LoaderDialog()
    var connection: CheckInternetConnection = CheckInternetConnection()
    /** Each listed category with the typeId of the type it belongs to. */
    var categories = ArrayList<Pair<String, CategoryData>>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_home_screen)
        // AppControllerTest shows that this starts one Dexter request for eight permissions. The
        // screen goes on without waiting for the answer.
        AppController.Permissions(this)

        btn_faviourtScreen.setOnClickListener { startActivity(Intent(this, faviourtSCreen::class.java)) }
        btn_songListScreen.setOnClickListener { startActivity(Intent(this, SongListScreen::class.java)) }
        // position indexes categories directly, which holds only because the adapter below is
        // mapped from categories in the same order.
        lv_categories.setOnItemClickListener { _, _, position, _ ->
            val intent = Intent(this, CategoryScreen::class.java)
            intent.putExtra(Constants.TYPEID, categories[position].first)
            intent.putExtra(Constants.CATEGORYID, categories[position].second.categoryid)
            startActivity(intent)
        }
        categoryService()
    }

    private fun categoryService() {
        loader.showDialog(this)
        // With no connection no call is made: the loader closes and the please-connect text is
        // shown instead.
        if (connection.isConnection(this)) {
            AppController.clientInstance?.apiService?.getCategoryResponse()
                ?.enqueue(object : CustomCallback<CategoryResponse?>() {
                    override fun onCustomResponse(call: Call<CategoryResponse?>, response: Response<CategoryResponse?>) {
                        loader.hideDialog()
                        // A missing body, data or typecategory adds nothing and leaves an empty
                        // list. For example, type 1 with two categories and type 2 with one give
                        // three rows. Positions 0 and 1 carry "1" and position 2 carries "2".
                        response.body()?.data?.typecategory?.forEach { type ->
                            type.categories?.forEach { categories.add(Pair(type.typeId.toString(), it)) }
                        }
                        // Each row's label is the categoryname of the pair at the same index.
                        lv_categories.adapter = ArrayAdapter(this@HomeScreen,
                            android.R.layout.simple_list_item_1, categories.map { it.second.categoryname })
                    }

                    override fun onCustomFailure(call: Call<CategoryResponse?>, t: Throwable?, errorResponse: RestError) {
                        loader.hideDialog()
                        // The failure's RestError message goes to SharedPref.message, after the
                        // loader has closed.
                        SharedPref.message(errorResponse.message.toString())
                    }
                })
        } else {
            loader.hideDialog()
            SharedPref.message(getString(R.string.str_please_connect_to_internet_txt))
        }
    }
}
