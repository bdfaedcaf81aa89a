/*
 * Top-level properties here give each icon a package-level name, so callers can import single
 * names from compose.icons.tablericons instead of going through the TablerIcons object. Each
 * getter reads the matching TablerIcons member on every access, and that member in turn reads
 * Icons, so nothing is cached at either level. The casing of a name here often differs from the
 * object's member, so renaming a member in TablerIcons means editing the forwarding line here too.
 */
package compose.icons.tablericons

import androidx.compose.ui.graphics.vector.ImageVector

/**
 * Case is mapped by hand: alertTriangle forwards to AlertTriangle, while ArrowLeft keeps its
 * capital, so importers must use the casing written here.
 */
val alertTriangle: ImageVector get() = compose.icons.TablerIcons.AlertTriangle
val ArrowLeft: ImageVector get() = compose.icons.TablerIcons.ArrowLeft
val arrowRight: ImageVector get() = compose.icons.TablerIcons.arrowRight
val bell: ImageVector get() = compose.icons.TablerIcons.bell
val bellOff: ImageVector get() = compose.icons.TablerIcons.bellOff
val bookmark: ImageVector get() = compose.icons.TablerIcons.Bookmark
val Building: ImageVector get() = compose.icons.TablerIcons.Building
val bulb: ImageVector get() = compose.icons.TablerIcons.bulb
val calendar: ImageVector get() = compose.icons.TablerIcons.calendar
val check: ImageVector get() = compose.icons.TablerIcons.Check
val chevronRight: ImageVector get() = compose.icons.TablerIcons.ChevronRight
val chevronDown: ImageVector get() = compose.icons.TablerIcons.chevronDown
val chevronUp: ImageVector get() = compose.icons.TablerIcons.chevronUp
/**
 * clipboard, clipboardList and tasks all end at the same Assignment icon, so they draw
 * identically.
 */
val clipboard: ImageVector get() = compose.icons.TablerIcons.clipboard
val clipboardList: ImageVector get() = compose.icons.TablerIcons.clipboardList
val clock: ImageVector get() = compose.icons.TablerIcons.Clock
val download: ImageVector get() = compose.icons.TablerIcons.download
val FileText: ImageVector get() = compose.icons.TablerIcons.FileText
val heart: ImageVector get() = compose.icons.TablerIcons.heart
val help: ImageVector get() = compose.icons.TablerIcons.Help
val home: ImageVector get() = compose.icons.TablerIcons.home
val infoCircle: ImageVector get() = compose.icons.TablerIcons.InfoCircle
val list: ImageVector get() = compose.icons.TablerIcons.list
val lock: ImageVector get() = compose.icons.TablerIcons.Lock
val logout: ImageVector get() = compose.icons.TablerIcons.logout
val mapPin: ImageVector get() = compose.icons.TablerIcons.MapPin
val message: ImageVector get() = compose.icons.TablerIcons.Message
val phone: ImageVector get() = compose.icons.TablerIcons.Phone
val Plus: ImageVector get() = compose.icons.TablerIcons.Plus
val settings: ImageVector get() = compose.icons.TablerIcons.settings
val search: ImageVector get() = compose.icons.TablerIcons.Search
val share: ImageVector get() = compose.icons.TablerIcons.Share
val shield: ImageVector get() = compose.icons.TablerIcons.Shield
/**
 * shieldOff resolves through ShieldOff to Block, not to a variant of the Shield shape.
 */
val shieldOff: ImageVector get() = compose.icons.TablerIcons.ShieldOff
val star: ImageVector get() = compose.icons.TablerIcons.star
val tag: ImageVector get() = compose.icons.TablerIcons.tag
val thumbUp: ImageVector get() = compose.icons.TablerIcons.thumbUp
val Tool: ImageVector get() = compose.icons.TablerIcons.Tool
val trash: ImageVector get() = compose.icons.TablerIcons.trash
val tasks: ImageVector get() = compose.icons.TablerIcons.tasks
val User: ImageVector get() = compose.icons.TablerIcons.User
val userPlus: ImageVector get() = compose.icons.TablerIcons.userPlus
val users: ImageVector get() = compose.icons.TablerIcons.users
val upload: ImageVector get() = compose.icons.TablerIcons.upload
val Wallet: ImageVector get() = compose.icons.TablerIcons.Wallet
/**
 * Lowercase x forwards to X, which is the Close icon.
 */
val x: ImageVector get() = compose.icons.TablerIcons.X
