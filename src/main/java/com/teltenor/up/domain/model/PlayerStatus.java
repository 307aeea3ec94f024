package com.teltenor.up.domain.model;

import android.content.Intent;

import com.teltenor.up.br.PlayerService;

/**
 * One report of the player service (its "player" broadcast): whether the list plays, the list's
 * length, whether it had nothing to play, the auto-stop time left. A field is null when the report
 * does not carry it.
 */
public final class PlayerStatus {
    public final Boolean playing;
    public final Long totalLength;
    public final Boolean emptyList;
    public final String timerText;

    public PlayerStatus(Boolean playing, Long totalLength, Boolean emptyList, String timerText) {
        this.playing = playing;
        this.totalLength = totalLength;
        this.emptyList = emptyList;
        this.timerText = timerText;
    }

    /**
     * hasExtra keeps a missing value null instead of false or 0, so it can be told apart from a
     * real false or 0; getStringExtra already gives null when the extra is absent.
     */
    public static PlayerStatus from(Intent intent) {
        return new PlayerStatus(
                intent.hasExtra("IS_PLAYING") ? intent.getBooleanExtra("IS_PLAYING", false) : null,
                intent.hasExtra(PlayerService.KEY_LONG_AFF_VALUE) ? intent.getLongExtra(PlayerService.KEY_LONG_AFF_VALUE, 0L) : null,
                intent.hasExtra(PlayerService.KEY_EMPTY_AFF_LIST) ? intent.getBooleanExtra(PlayerService.KEY_EMPTY_AFF_LIST, false) : null,
                intent.getStringExtra(PlayerService.KEY_UPDATE_TIMER));
    }
}
