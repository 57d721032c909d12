/*
 * A match is in one of three phases: idle, running or post-game.
 */
package dev.privanex.fps.shared;

public enum MatchPhase {
    IDLE,
    RUNNING,
    POST_GAME
}
