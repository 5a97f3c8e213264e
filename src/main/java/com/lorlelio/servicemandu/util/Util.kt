package com.lorlelio.servicemandu.util

import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentTransaction

/**
 * add stacks the fragment over any fragment already in frameId.
 */
fun AppCompatActivity.addFragment(fragment: Fragment, frameId: Int){
    supportFragmentManager.inTransaction{add(frameId, fragment)}
}
/**
 * replace removes the fragments in frameId before adding the new one.
 */
fun replaceFragment(activity: AppCompatActivity, fragment: Fragment, frameId: Int){
    activity.supportFragmentManager.inTransaction { replace(frameId, fragment) }
}

//Inline function- no traditional overhead for function calling
inline fun FragmentManager.inTransaction(func: FragmentTransaction.() -> FragmentTransaction){
    // commit() throws if the activity state has already been saved.
    beginTransaction().func().commit()
}

/**
 * Places fragment inside host's own view, so it is saved, restored and removed along with host.
 */
fun replaceChildFragment(host: Fragment, fragment: Fragment, frameId: Int){
    host.childFragmentManager.inTransaction { replace(frameId, fragment) }
}

fun addChildFragment(host: Fragment, fragment: Fragment, frameId: Int){
    host.childFragmentManager.inTransaction{add(frameId, fragment)}
}
