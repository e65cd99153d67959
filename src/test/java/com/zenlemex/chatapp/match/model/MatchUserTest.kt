/*
 * Parses a JSON array of two MatchUser objects with Gson: one with every field set and one with
 * most fields left out. It checks that fields are read by their JSON names, and that absent ones
 * come back null or false.
 */
package com.zenlemex.chatapp.match.model

import com.google.gson.Gson
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test

class MatchUserTest {
    @Test
    fun matchUsers_areReadFromJsonByGson() {
        val json = """
            [
              {"uid": "1001", "nickname": "Lin", "headPic": "https://img/1.png", "age": 24, "sex": 2,
               "constellation": "Leo", "isOnline": true, "isTPAuth": true, "audioInfo": {"url": "a.mp3"},
               "galleryNum": 3, "momentNum": 5, "city": "Xiamen", "videoPrice": "60", "isLoved": true,
               "isPlaySound": true},
              {"uid": "1002", "nickname": "Chen", "age": 30, "sex": 1, "isOnline": false}
            ]
        """
        // Reading into an array class keeps the element type without a TypeToken.
        val users = Gson().fromJson(json, Array<MatchUser>::class.java)

        assertEquals(listOf("1001", "1002"), users.map { it.uid })
        with(users[0]) {
            assertEquals("Lin", nickname)
            assertEquals(24, age)
            assertTrue(isTPAuth)
            assertNotNull(audioInfo)
            assertEquals(3, galleryNum)
            assertEquals("60", videoPrice)
            assertTrue(isLoved)
            assertTrue(isPlaySound)
        }
        with(users[1]) {
            assertEquals(30, age)
            assertFalse(isOnline)
            // A missing object or string comes back null, and a missing boolean as false.
            assertNull(audioInfo)
            assertNull(city)
            assertFalse(isPlaySound)
        }
    }
}
