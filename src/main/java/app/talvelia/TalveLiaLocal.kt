/*
 * Holds an audio entry's nullable fields, each tagged with an m_-prefixed key; only the audio URI
 * is mutable, and clearAudioFileNameUri sets it to null.
 */
package app.talvelia

import android.net.Uri

data class TalveLiaLocal(
    @w5.b_2("m_name") val name: String?,
    @w5.b_2("m_authoredBy") val authoredBy: String?,
    @w5.b_2("m_audioFileNameUri") var audioFileNameUri: Uri?,
    @w5.b_2("m_audioRawId") val audioRawId: Int?,
    @w5.b_2("m_firebaseUri") val firebaseFileName: String?,
    @w5.b_2("m_isPremium") val isPremium: Boolean?
)
{
    fun clearAudioFileNameUri()
    {
        audioFileNameUri = null
    }
}
