/*
 * Inflates the fed search layout in onMAMCreate, the creation hook this MAM base activity provides
 * in place of onCreate.
 */
package com.branerix.go.activities

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.branerix.go.R

class FedSearchActivity : com.microsoft.intune.mam.client.app.MAMAppCompatActivity() {
    override fun onMAMCreate(savedInstanceState: Bundle?) {
        super.onMAMCreate(savedInstanceState)
        setContentView(R.layout.activity_fed_search)

    }


}
