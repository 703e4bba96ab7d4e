/*
 * An empty object passed unchanged from execute through doRun and the notify calls to each child
 * job.
 */
package com.velreren.video.player.job;

public final class JobToken
{
}
