/*
 * Base for list rows, tagged with the type the adapter switches on.
 */
package de.elmero.meinsalus.home.music

abstract class MusicListItem(val type: MusicListItemType)
