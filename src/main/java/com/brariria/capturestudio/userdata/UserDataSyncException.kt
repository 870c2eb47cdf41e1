/*
 * A plain Exception whose message is the code string passed in.
 */
package com.brariria.capturestudio.userdata

class UserDataSyncException(code: String) : Exception(code)
