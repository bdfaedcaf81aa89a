package compose.icons

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material.icons.automirrored.filled.ArrowForward
import androidx.compose.material.icons.automirrored.filled.Assignment
import androidx.compose.material.icons.automirrored.filled.ExitToApp
import androidx.compose.material.icons.automirrored.filled.Help
import androidx.compose.material.icons.automirrored.filled.List
import androidx.compose.material.icons.automirrored.filled.Message
import androidx.compose.material.icons.automirrored.filled.NavigateBefore
import androidx.compose.material.icons.automirrored.filled.NavigateNext
import androidx.compose.material.icons.filled.AccountBalanceWallet
import androidx.compose.material.icons.filled.Add
import androidx.compose.material.icons.filled.Block
import androidx.compose.material.icons.filled.Bookmark
import androidx.compose.material.icons.filled.Business
import androidx.compose.material.icons.filled.CalendarToday
import androidx.compose.material.icons.filled.CheckCircle
import androidx.compose.material.icons.filled.Close
import androidx.compose.material.icons.filled.Delete
import androidx.compose.material.icons.filled.Description
import androidx.compose.material.icons.filled.Download
import androidx.compose.material.icons.filled.Error
import androidx.compose.material.icons.filled.Favorite
import androidx.compose.material.icons.filled.Home
import androidx.compose.material.icons.filled.Info
import androidx.compose.material.icons.filled.KeyboardArrowDown
import androidx.compose.material.icons.filled.KeyboardArrowUp
import androidx.compose.material.icons.filled.Lightbulb
import androidx.compose.material.icons.filled.LocalOffer
import androidx.compose.material.icons.filled.LocationOn
import androidx.compose.material.icons.filled.Lock
import androidx.compose.material.icons.filled.MusicNote
import androidx.compose.material.icons.filled.Notifications
import androidx.compose.material.icons.filled.NotificationsOff
import androidx.compose.material.icons.filled.Pause
import androidx.compose.material.icons.filled.People
import androidx.compose.material.icons.filled.Person
import androidx.compose.material.icons.filled.PersonAdd
import androidx.compose.material.icons.filled.Phone
import androidx.compose.material.icons.filled.PlayArrow
import androidx.compose.material.icons.filled.Schedule
import androidx.compose.material.icons.filled.Search
import androidx.compose.material.icons.filled.Settings
import androidx.compose.material.icons.filled.Share
import androidx.compose.material.icons.filled.Shield
import androidx.compose.material.icons.filled.Star
import androidx.compose.material.icons.filled.ThumbUp
import androidx.compose.material.icons.filled.Tune
import androidx.compose.material.icons.filled.Upload
import androidx.compose.material.icons.filled.Visibility
import androidx.compose.material.icons.filled.VisibilityOff
import androidx.compose.ui.graphics.vector.ImageVector

/**
 * Local icon facade that maps Tabler icon names onto Material icons.
 */
object TablerIcons {
    /**
     * Every member is a getter with no backing field, so loading this object reads no Material
     * icon until a property is read. Each read is forwarded to Icons again. The names follow
     * Tabler, but what is drawn comes from the Material icon on the right-hand side;
     * AlertTriangle, for one, returns Icons.Filled.Error.
     */
    val AlertTriangle: ImageVector get() = Icons.Filled.Error
    /**
     * Horizontal arrows and chevrons come from Icons.AutoMirrored, which flips them in
     * right-to-left layouts, so ArrowLeft points right there. Using a plain Icons.Filled arrow
     * instead would stop that flip.
     */
    val ArrowLeft: ImageVector get() = Icons.AutoMirrored.Filled.ArrowBack
    val arrowRight: ImageVector get() = Icons.AutoMirrored.Filled.ArrowForward
    val bell: ImageVector get() = Icons.Filled.Notifications
    val bellOff: ImageVector get() = Icons.Filled.NotificationsOff
    val Bookmark: ImageVector get() = Icons.Filled.Bookmark
    val Building: ImageVector get() = Icons.Filled.Business
    val bulb: ImageVector get() = Icons.Filled.Lightbulb
    val calendar: ImageVector get() = Icons.Filled.CalendarToday
    /**
     * Check is CheckCircle, a check inside a filled circle rather than a bare check mark.
     */
    val Check: ImageVector get() = Icons.Filled.CheckCircle
    val ChevronLeft: ImageVector get() = Icons.AutoMirrored.Filled.NavigateBefore
    val ChevronRight: ImageVector get() = Icons.AutoMirrored.Filled.NavigateNext
    /**
     * Vertical chevrons use non-mirrored icons because up and down do not change with layout
     * direction.
     */
    val chevronDown: ImageVector get() = Icons.Filled.KeyboardArrowDown
    val chevronUp: ImageVector get() = Icons.Filled.KeyboardArrowUp
    /**
     * clipboard, clipboardList and tasks all return the same Assignment icon, so they draw
     * identically. Pointing one of them at another icon changes only that name.
     */
    val clipboard: ImageVector get() = Icons.AutoMirrored.Filled.Assignment
    val clipboardList: ImageVector get() = Icons.AutoMirrored.Filled.Assignment
    val Clock: ImageVector get() = Icons.Filled.Schedule
    val download: ImageVector get() = Icons.Filled.Download
    val eye: ImageVector get() = Icons.Filled.Visibility
    val eyeOff: ImageVector get() = Icons.Filled.VisibilityOff
    val FileText: ImageVector get() = Icons.Filled.Description
    val heart: ImageVector get() = Icons.Filled.Favorite
    val Help: ImageVector get() = Icons.AutoMirrored.Filled.Help
    val home: ImageVector get() = Icons.Filled.Home
    val InfoCircle: ImageVector get() = Icons.Filled.Info
    val list: ImageVector get() = Icons.AutoMirrored.Filled.List
    val Lock: ImageVector get() = Icons.Filled.Lock
    val logout: ImageVector get() = Icons.AutoMirrored.Filled.ExitToApp
    val MapPin: ImageVector get() = Icons.Filled.LocationOn
    val Message: ImageVector get() = Icons.AutoMirrored.Filled.Message
    val Phone: ImageVector get() = Icons.Filled.Phone
    val Plus: ImageVector get() = Icons.Filled.Add
    val settings: ImageVector get() = Icons.Filled.Settings
    val Search: ImageVector get() = Icons.Filled.Search
    val Share: ImageVector get() = Icons.Filled.Share
    val Shield: ImageVector get() = Icons.Filled.Shield
    /**
     * ShieldOff maps to Block, which is a different icon from Shield, so the two do not read as on
     * and off versions of one shape.
     */
    val ShieldOff: ImageVector get() = Icons.Filled.Block
    val star: ImageVector get() = Icons.Filled.Star
    val tag: ImageVector get() = Icons.Filled.LocalOffer
    val thumbUp: ImageVector get() = Icons.Filled.ThumbUp
    /**
     * Tool is the Tune icon, so it draws what Tune draws, whatever the name suggests.
     */
    val Tool: ImageVector get() = Icons.Filled.Tune
    val trash: ImageVector get() = Icons.Filled.Delete
    val tasks: ImageVector get() = Icons.AutoMirrored.Filled.Assignment
    val music: ImageVector get() = Icons.Filled.MusicNote
    val play: ImageVector get() = Icons.Filled.PlayArrow
    val pause: ImageVector get() = Icons.Filled.Pause
    val User: ImageVector get() = Icons.Filled.Person
    val userPlus: ImageVector get() = Icons.Filled.PersonAdd
    val users: ImageVector get() = Icons.Filled.People
    val upload: ImageVector get() = Icons.Filled.Upload
    val Wallet: ImageVector get() = Icons.Filled.AccountBalanceWallet
    val X: ImageVector get() = Icons.Filled.Close
}
