/*
 * Loads one of two bundled HTML pages from the app's assets into binding.webUser, chosen by the
 * "action" extra that StartActivity sets. A missing or other action loads nothing.
 */
package com.calmeno.maofan

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.calmeno.maofan.databinding.ActivityUserBinding

class UserActivity : AppCompatActivity() {

    private lateinit var binding: ActivityUserBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        binding = ActivityUserBinding.inflate(layoutInflater)
        setContentView(binding.root)

        val action = intent.getStringExtra("action")
        if (action == "yinsi"){
            binding.webUser.loadUrl("file:///android_asset/yszc.html")
        }else if (action == "xieyi"){
            binding.webUser.loadUrl("file:///android_asset/yhxy.html")
        }
    }
}
