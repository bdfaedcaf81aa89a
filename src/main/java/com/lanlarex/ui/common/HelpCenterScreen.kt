/*
 * Runs the whole help centre inside one composable, keeping an in-memory stack of HelpPage values
 * instead of navigation routes. open pushes a page, and back pops one or, at the root, calls
 * onBack; the top-bar button and BackHandler both use back. The top page picks a LazyListScope
 * builder: Home lists search results or the topic grid and hot questions, and Topic shows an
 * overview, steps and articles. Article shows the answer, and Service shows contact details from
 * HelpViewModel's uiState with a button to onCustomerService. Errors in uiState are shown through
 * LocalMessageNotifier and then cleared on the view model.
 */
package com.lanlarex.ui.common

import androidx.activity.compose.BackHandler
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Button
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.key
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import com.lanlarex.ui.theme.LocalExtendedColors
import compose.icons.TablerIcons

/**
 * 帮助中心：首页（专题、热门问题、搜索）、专题、问题详情与联系客服四页，在本屏内切换。
 */
@Composable
fun HelpCenterScreen(
    onBack: () -> Unit,
    onCustomerService: () -> Unit,
    viewModel: HelpViewModel = hiltViewModel(),
) {
    // Unwrapped with by, so reads of uiState below recompose this screen when the view model
    // publishes a new state.
    val uiState by viewModel.uiState.collectAsStateWithLifecycle()
    val notifier = LocalMessageNotifier.current
    // Pages opened inside the screen; back closes the last one before leaving the screen.
    var pages by remember { mutableStateOf(listOf<HelpPage>(HelpPage.Home)) }
    // Held at screen level, outside the keyed list, so the search text survives opening and
    // closing other pages and is still there back on Home.
    var query by remember { mutableStateOf("") }
    // pages starts with Home, and back drops an entry only while more than one remains, so the
    // stack is never empty and last() never throws.
    val page = pages.last()
    // Pushes without checks, so opening the same page twice stacks it twice and needs two backs to
    // leave.
    val open: (HelpPage) -> Unit = { pages = pages + it }
    // From [Home, Topic, Article], one back leaves [Home, Topic]; from [Home] it calls onBack
    // instead.
    val back: () -> Unit = { if (pages.size > 1) pages = pages.dropLast(1) else onBack() }

    // Enabled only above the root, so at Home system back is left to handlers outside this screen.
    BackHandler(enabled = pages.size > 1, onBack = back)

    // Runs when the error value changes, and null or blank errors are skipped. A rerun needs a new
    // key, so the same text can show again only after the state has moved off it; clearError is
    // called once the error has been shown.
    LaunchedEffect(uiState.error) {
        uiState.error?.takeIf { it.isNotBlank() }?.let {
            notifier.error(it)
            viewModel.clearError()
        }
    }

    Column(
        Modifier
            .fillMaxSize()
            .background(MaterialTheme.colorScheme.background),
    ) {
        Surface(color = MaterialTheme.colorScheme.surface, shadowElevation = 1.dp) {
            Row(
                Modifier.fillMaxWidth().statusBarsPadding().height(48.dp).padding(horizontal = 6.dp),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                IconButton(onClick = back, content = helpBackIcon)
                // Home and Service are matched as single values, and Topic and Article by type, so
                // a topic page shows its own topic's title.
                Text(
                    when (page) {
                        HelpPage.Home -> "帮助中心"
                        is HelpPage.Topic -> page.topic.title
                        is HelpPage.Article -> "问题详情"
                        HelpPage.Service -> "联系客服"
                    },
                    color = MaterialTheme.colorScheme.onSurface,
                    fontSize = 14.sp,
                    fontWeight = FontWeight.ExtraBold,
                )
            }
        }
        // Keyed on the page, so each page opens scrolled to its top.
        key(page) {
            LazyColumn(
                Modifier.fillMaxSize(),
                contentPadding = PaddingValues(18.dp),
                verticalArrangement = Arrangement.spacedBy(12.dp),
            ) {
                // Each builder is a plain LazyListScope extension, not a composable, so any state
                // it needs, such as query and its setter, is passed in from here.
                when (page) {
                    HelpPage.Home -> helpHomeItems(query, { query = it }, open)
                    is HelpPage.Topic -> helpTopicItems(page.topic) { open(HelpPage.Article(it)) }
                    is HelpPage.Article -> helpArticleItems(page.article) { open(HelpPage.Service) }
                    HelpPage.Service -> helpServiceItems(uiState, onCustomerService)
                }
            }
        }
    }
}

private fun LazyListScope.helpHomeItems(
    query: String,
    onQueryChange: (String) -> Unit,
    open: (HelpPage) -> Unit,
) {
    // Clicks are turned into pages here, so the item builders below only deal with HelpTopic and
    // HelpArticle.
    val onTopicClick: (HelpTopic) -> Unit = { open(HelpPage.Topic(it)) }
    val onArticleClick: (HelpArticle) -> Unit = { open(HelpPage.Article(it)) }
    item(key = "hero", content = helpHeroItem)
    // The field reads query from the screen and writes through onQueryChange, so each keystroke
    // recomposes the screen and rebuilds these items.
    item(key = "search") {
        OutlinedTextField(
            value = query,
            onValueChange = onQueryChange,
            modifier = Modifier.fillMaxWidth(),
            placeholder = { Text("搜索问题，如：提现") },
            leadingIcon = { Icon(TablerIcons.Search, contentDescription = null) },
            singleLine = true,
            shape = RoundedCornerShape(50),
        )
    }
    // A query of only spaces counts as empty and shows the default home.
    if (query.isNotBlank()) {
        val topics = helpTopics.filter { it.matches(query) }
        // Articles are searched across every topic, whether or not their topic matched, so one
        // query can list a topic along with articles from it.
        val articles = helpTopics.flatMap { it.articles }.filter { it.matches(query) }
        item(key = "resultsHeader", content = helpResultsHeader)
        items(
            count = topics.size,
            key = HelpHomeTopicResultKey({ (it as HelpTopic).id }, topics),
            contentType = HelpHomeTopicResultContentType(HelpHomeTopicResultDefaultType, topics),
        ) { HelpHomeTopicItem(topics, onTopicClick)(this, it) }
        // Topic ids and article ids share this list's key space with the fixed keys, so no two of
        // them may be equal.
        items(
            count = articles.size,
            key = HelpHomeArticleResultKey({ (it as HelpArticle).id }, articles),
            contentType = HelpHomeArticleResultContentType(HelpHomeArticleResultDefaultType, articles),
        ) { HelpHomeArticleResultItem(articles, onArticleClick)(this, it) }
        if (topics.isEmpty() && articles.isEmpty()) {
            item(key = "noResults") { XSBEmptyState("没有找到相关问题", "换个关键词试试，或联系在线客服") }
        }
    } else {
        // chunked(2) turns five topics into rows of 2, 2 and 1, and TopicGridRow pads the last
        // one.
        val rows = helpTopics.chunked(2)
        // The hot list takes each topic's first article. first() throws on a topic with no
        // articles, so every topic needs at least one.
        val hot = helpTopics.map { it.articles.first() }
        item(key = "topicsHeader", content = helpTopicsHeader)
        // A row's key joins its topic ids with the default ", " separator, for example "a, b", so
        // it stays unique as long as topic ids are.
        items(
            count = rows.size,
            key = HelpHomeTopicRowKey({ row -> (row as List<*>).joinToString { (it as HelpTopic).id } }, rows),
            contentType = HelpHomeTopicRowContentType(HelpHomeTopicRowDefaultType, rows),
        ) { HelpHomeTopicRow(rows, onTopicClick)(this, it) }
        item(key = "hotHeader", content = helpHotHeader)
        items(
            count = hot.size,
            key = HelpHomeHotArticleKey({ (it as HelpArticle).id }, hot),
            contentType = HelpHomeHotArticleContentType(HelpHomeHotArticleDefaultType, hot),
        ) { HelpHomeHotArticleItem(hot, onArticleClick)(this, it) }
    }
    // Added after both branches, so the contact entry always ends the home list.
    item(key = "serviceEntry") { HelpServiceEntry { open(HelpPage.Service) } }
}

private fun LazyListScope.helpTopicItems(topic: HelpTopic, onArticleClick: (HelpArticle) -> Unit) {
    item(key = "overview") {
        ServiceInfoCard(icon = topic.icon, title = topic.title, body = topic.overview, accent = topic.color)
    }
    item(key = "stepsHeader", content = helpStepsHeader)
    item(key = "steps") { HelpStepsCard(topic.steps) }
    item(key = "articlesHeader", content = helpArticlesHeader)
    // Keys are the article ids of this topic only, so they must be unique within it.
    items(
        count = topic.articles.size,
        key = HelpTopicItemKey({ (it as HelpArticle).id }, topic.articles),
        contentType = HelpTopicContentType(HelpTopicNullContentType, topic.articles),
    ) { HelpTopicItemContent(it, topic.articles, onArticleClick) }
}

private fun LazyListScope.helpArticleItems(article: HelpArticle, onService: () -> Unit) {
    item(key = "article") {
        Surface(
            modifier = Modifier.fillMaxWidth(),
            shape = RoundedCornerShape(16.dp),
            color = MaterialTheme.colorScheme.surface,
            shadowElevation = 1.dp,
        ) {
            Column(Modifier.padding(16.dp), verticalArrangement = Arrangement.spacedBy(10.dp)) {
                Row(verticalAlignment = Alignment.CenterVertically) {
                    Surface(shape = CircleShape, color = MaterialTheme.colorScheme.primary.copy(alpha = 0.1f), content = helpArticleIcon)
                    Spacer(Modifier.width(12.dp))
                    Column {
                        Text(article.question, color = MaterialTheme.colorScheme.onSurface, fontSize = 15.sp, fontWeight = FontWeight.ExtraBold)
                        Text(article.topic, color = LocalExtendedColors.current.textHint, fontSize = 11.sp)
                    }
                }
                // answer is a list of paragraphs, each drawn as its own Text with the column's
                // 10dp spacing between them.
                article.answer.forEach {
                    Text(it, color = MaterialTheme.colorScheme.onSurface, fontSize = 13.sp, lineHeight = 20.sp)
                }
            }
        }
    }
    // Uses the same fixed key as the home entry. The two never share a list, because only one
    // page's items are built at a time.
    item(key = "serviceEntry") { HelpServiceEntry(onService) }
}

private fun LazyListScope.helpServiceItems(uiState: HelpUiState, onCustomerService: () -> Unit) {
    item(key = "banner", content = helpBannerItem)
    item(key = "contact") {
        val contact = uiState.helpContent
        // Order matters: loaded content wins even while loading, the loading row shows only when
        // nothing has arrived yet, and otherwise a fallback card is shown.
        when {
            // Blank values are dropped before joining. Phone "P", email "" and WeChat "W" give
            // 客服电话：P and 微信客服：W on two lines, and if all three are blank the body is empty.
            contact != null -> ServiceInfoCard(
                icon = TablerIcons.Phone,
                title = "联系方式",
                body = listOf("客服电话：" to contact.phone, "客服邮箱：" to contact.email, "微信客服：" to contact.wechat)
                    .filter { it.second.isNotBlank() }
                    .joinToString("\n") { it.first + it.second },
                accent = MaterialTheme.colorScheme.primary,
            )
            uiState.isLoading -> XSBInlineLoading(LoadingCopy.Syncing)
            else -> ServiceInfoCard(
                icon = TablerIcons.Phone,
                title = "联系方式",
                body = "暂未获取到联系方式",
                accent = MaterialTheme.colorScheme.primary,
            )
        }
    }
    item(key = "prepare", content = helpPrepareItem)
    item(key = "online") {
        // Calls onCustomerService directly and leaves the page stack as it is.
        Button(
            onClick = onCustomerService,
            modifier = Modifier.fillMaxWidth().height(48.dp),
            shape = RoundedCornerShape(50),
        ) {
            Icon(TablerIcons.Message, contentDescription = null, modifier = Modifier.size(20.dp))
            Spacer(Modifier.width(6.dp))
            Text("在线客服", fontSize = 14.sp, fontWeight = FontWeight.ExtraBold)
        }
    }
}

/**
 * Numbered steps of a topic, one card.
 */
@Composable
private fun HelpStepsCard(steps: List<HelpStep>) {
    Surface(
        modifier = Modifier.fillMaxWidth(),
        shape = RoundedCornerShape(16.dp),
        color = MaterialTheme.colorScheme.surface,
        shadowElevation = 1.dp,
    ) {
        Column(Modifier.padding(16.dp), verticalArrangement = Arrangement.spacedBy(12.dp)) {
            steps.forEach { step ->
                Row {
                    Box(
                        Modifier.size(24.dp).background(MaterialTheme.colorScheme.primary, CircleShape),
                        contentAlignment = Alignment.Center,
                    ) {
                        // Shows step.index as stored, not the step's position in the list, so the
                        // numbering comes from the data.
                        Text("${step.index}", color = MaterialTheme.colorScheme.onPrimary, fontSize = 12.sp, fontWeight = FontWeight.Bold)
                    }
                    Spacer(Modifier.width(10.dp))
                    Column {
                        Text(step.title, color = MaterialTheme.colorScheme.onSurface, fontSize = 13.sp, fontWeight = FontWeight.Bold)
                        Text(step.description, color = LocalExtendedColors.current.textHint, fontSize = 12.sp)
                    }
                }
            }
        }
    }
}

/**
 * Row that opens the contact page.
 */
@Composable
private fun HelpServiceEntry(onClick: () -> Unit) {
    val shape = RoundedCornerShape(16.dp)
    // The same shape goes to the click modifier and the Surface, as in the other clickable cards.
    Surface(
        modifier = Modifier
            .fillMaxWidth()
            .pressableClickable(shape = shape, onClick = onClick),
        shape = shape,
        color = MaterialTheme.colorScheme.surface,
        shadowElevation = 1.dp,
    ) {
        Row(Modifier.padding(14.dp), verticalAlignment = Alignment.CenterVertically) {
            Surface(shape = CircleShape, color = MaterialTheme.colorScheme.primary.copy(alpha = 0.1f), content = helpServiceEntryIcon)
            Spacer(Modifier.width(12.dp))
            Column(Modifier.weight(1f)) {
                Text("联系客服", color = MaterialTheme.colorScheme.onSurface, fontSize = 14.sp, fontWeight = FontWeight.Bold)
                Text("在线客服与联系方式", color = LocalExtendedColors.current.textHint, fontSize = 11.sp)
            }
            Icon(TablerIcons.ChevronRight, contentDescription = null, tint = LocalExtendedColors.current.textHint)
        }
    }
}
