package com.fenlavex.rooms.bomber;

/**
 * A board tile by column and row.
 */
public class Tile {
	int col, row;

	Tile(int col, int row){
		this.col = col;
		this.row = row;
	}
}
