/*
 * Gates the app behind a one-time agreement dialog. On first launch it shows a dialog that can't
 * be cancelled. Agreeing saves a flag in the private "file" preferences and moves on to
 * MainActivity, while disagreeing ends the process. The agreement and privacy handlers open
 * UserActivity with an action extra that picks the page to show.
 */
package com.calmeno.maofan

import android.app.AlertDialog
import android.app.Dialog
import android.content.Intent
import android.os.Bundle
import android.util.DisplayMetrics
import android.view.LayoutInflater
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import com.calmeno.maofan.databinding.ActivityStartBinding
import kotlin.system.exitProcess

class StartActivity : AppCompatActivity() {

    private lateinit var binding: ActivityStartBinding
    /**
     * Set only by openDialog, and onClickAgree dismisses it, so onClickAgree must not run before
     * the dialog is shown.
     */
    lateinit var dialog : Dialog

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        binding = ActivityStartBinding.inflate(layoutInflater)
        setContentView(binding.root)

        val sp = getSharedPreferences("file", MODE_PRIVATE)
        // Agreement is stored once, so later launches go straight to MainActivity without the
        // dialog; this screen closes so back leaves the app.
        if(sp.getBoolean("AGREE",false)){
            goHome()
        }else{
            openDialog()
        }
    }

    fun openDialog() {
        val dialogView = LayoutInflater.from(this).inflate(R.layout.dialog_open,null)
        val alertDialog = AlertDialog.Builder(this).setView(dialogView).create()
        val dm = DisplayMetrics()
        windowManager.defaultDisplay.getMetrics(dm)
        val attributes = alertDialog.window?.attributes
        // The dialog is sized from the screen, so a 1080x2340 display gives a dialog 648 wide by
        // 780 tall.
        attributes?.width = dm.widthPixels * 3 / 5
        attributes?.height = dm.heightPixels / 3
        alertDialog.window?.attributes = attributes
        // Back presses and outside taps can't close the dialog, so the user has to pick agree or
        // disagree.
        alertDialog.setCancelable(false)
        alertDialog.window?.setBackgroundDrawableResource(android.R.color.transparent)
        this.dialog = alertDialog
        this.dialog.show()
    }

    fun onClickAgree(v : View){
        dialog.dismiss()
        val sp = getSharedPreferences("file", MODE_PRIVATE)
        sp.edit().putBoolean("AGREE",true).apply()
        goHome()
    }

    fun goHome(){
        startActivity(Intent(this@StartActivity,MainActivity::class.java))
        finish()
    }

    fun onClickDisagree(v : View){
        // Ends the whole process at once rather than finishing the activity.
        exitProcess(0)
    }

    fun yhxy(v: View){
        val intent = Intent(this@StartActivity, UserActivity::class.java)
        intent.putExtra("action", "xieyi")
        startActivity(intent)
    }

    fun yszc(v: View){
        val intent = Intent(this@StartActivity, UserActivity::class.java)
        intent.putExtra("action", "yinsi")
        startActivity(intent)
    }
}
