/*
 * Empty final class with no members or behavior.
 */
package com.velreren.video.player.data.job;

public final class JobPlaceholder {}
