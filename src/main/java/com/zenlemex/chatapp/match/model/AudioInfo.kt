package com.zenlemex.chatapp.match.model

/**
 * A match user's voice introduction, filled by Gson from the "audioInfo" object.
 */
class AudioInfo
