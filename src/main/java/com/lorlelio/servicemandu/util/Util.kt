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
fun AppCompatActivity.replaceFragment(fragment: Fragment, frameId: Int){
    supportFragmentManager.inTransaction { replace(frameId, fragment) }
}

//Inline function- no traditional overhead for function calling
inline fun FragmentManager.inTransaction(func: FragmentTransaction.() -> FragmentTransaction){
    // commit() throws if the activity state has already been saved.
    beginTransaction().func().commit()
}

/**
 * Throws if this fragment is not attached to an activity.
 */
fun Fragment.replaceFragment2(fragment: Fragment, frameId: Int){
    activity!!.supportFragmentManager.inTransaction { replace(frameId, fragment) }
}

fun Fragment.addFragment2(fragment: Fragment, frameId: Int){
    activity!!.supportFragmentManager.inTransaction{add(frameId, fragment)}
}
