/*
 * The row kinds, whose ordinals also serve as the RecyclerView view types.
 */
package de.elmero.meinsalus.home.music

enum class MusicListItemType { TITLE, TRACK }
