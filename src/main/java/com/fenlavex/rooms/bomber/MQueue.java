package com.fenlavex.rooms.bomber;

/**
 * A message waiting for the other players of an online match. Online play is never switched on,
 * so the queue is only cleared.
 */
public class MQueue {
}
