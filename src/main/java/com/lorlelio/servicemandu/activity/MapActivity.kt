/*
 * Shows a full-screen Google map with one movable marker. onCreate sets up the toolbar with a back
 * arrow and asks the map fragment for its map asynchronously. onMapReady then places the marker,
 * centres the camera on it and lets each tap move it.
 */
package com.lorlelio.servicemandu.activity

import android.os.Bundle
import android.view.MenuItem

import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat

import com.lorlelio.servicemandu.R
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.OnMapReadyCallback
import com.google.android.gms.maps.SupportMapFragment
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.MarkerOptions

/**
 * Full-screen map opened from the address form. It starts at the same point as the form's preview
 * map, and a tap on the map moves the marker there.
 */
class MapActivity : AppCompatActivity(), OnMapReadyCallback {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_map)
        setSupportActionBar(findViewById<Toolbar>(R.id.toolbar))
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        // Set after setDisplayHomeAsUpEnabled, which installs its own up icon, so ic_back is the
        // icon shown.
        findViewById<Toolbar>(R.id.toolbar).navigationIcon = ContextCompat.getDrawable(this, R.drawable.ic_back)
        (supportFragmentManager.findFragmentById(R.id.mapFull) as SupportMapFragment).getMapAsync(this)
    }

    override fun onMapReady(googleMap: GoogleMap?) {
        val start = LatLng(27.711220, 85.317537)
        // The marker is kept so the tap listener moves this one marker instead of adding a new one
        // per tap.
        val marker = googleMap!!.addMarker(MarkerOptions().position(start))
        googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(start, 17f))
        // Only the marker moves; the camera stays where it is.
        googleMap.setOnMapClickListener { marker.position = it }
    }

    /**
     * The back arrow arrives as android.R.id.home and finishes the activity; any other item gets
     * the default handling.
     */
    override fun onOptionsItemSelected(item: MenuItem?): Boolean =
        if (item != null && item.itemId == android.R.id.home) {
            finish()
            true
        } else
            super.onOptionsItemSelected(item)
}
