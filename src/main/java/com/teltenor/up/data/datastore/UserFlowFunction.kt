/*
 * Picks its behavior by mode. Mode 0 reads a user from the wrapped argument, returns o_2.a(false)
 * when it is null or user.j() is true, and otherwise builds a chain from the repository and the
 * user's uid that includes a mode-1 instance. Other modes take a Play services Task.
 */
package com.teltenor.up.data.datastore

import L6.o_2

import M1.C_2

import Y5.Q_2

import com.google.android.gms.tasks.Task

class UserFlowFunction(private val repository: UserDataStore, private val mode: Int) : (Any?) -> Any? {
    override fun invoke(arg: Any?): Any? =
        when (mode) {
            0 -> {
                val wrappedUser = arg as r6.e_2<*>
                val user = wrappedUser.a as q4.i_2?
                when {
                    user == null -> o_2.a(false)
                    user.j() -> o_2.a(false)
                    else -> {
                        val uid = (user as r4.f_2).b.a
                        Y6.g_2(
                            Y6.g_2(
                                Y6.b_2(C_2(4, repository, uid), 2),
                                Q_2(UserFlowFunction(repository, 1), 13),
                                0,
                            ),
                            Q_2(B7.j_2(18), 14),
                            1,
                        )
                    }
                }
            }

            else -> {
                // Any mode other than 0 lands here; a non-Task argument throws ClassCastException.
                val loadTask = arg as Task<*>
                Y6.b_2(A2.f_2(17, loadTask, repository), 0)
            }
        }
}
