/*
 * List row carrying an album title, tagged with the TITLE item type.
 */
package de.elmero.meinsalus.home.music

class MusicAlbumTitleListItem(
    val title: String
) : MusicListItem(MusicListItemType.TITLE)
