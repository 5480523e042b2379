package tech.brarerix.tekliname.feature.ai

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.unit.dp
import coil.compose.AsyncImage
import tech.brarerix.tekliname.core.AppLanguage
import tech.brarerix.tekliname.core.models.AssistantUICardDto
import tech.brarerix.tekliname.ui.ThemedText

@Composable
private fun MusicListCard(
    card: AssistantUICardDto,
    language: AppLanguage,
    actions: AssistantAccountActions,
) {
    Column(verticalArrangement = Arrangement.spacedBy(8.dp)) {
        (card.displayMusic ?: emptyList()).forEach { item ->
            val musicId = item.id?.trim().orEmpty()
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .then(
                        // Rows without an id are not selectable
                        if (musicId.isNotEmpty()) {
                            // A null title falls back to the trimmed id, so the selection always
                            // gets a label.
                            Modifier.clickable { actions.onMusicSelect(musicId, item.title ?: musicId) }
                        } else {
                            Modifier
                        },
                    ),
                horizontalArrangement = Arrangement.spacedBy(10.dp),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                AsyncImage(
                    model = item.coverUrl(),
                    contentDescription = null,
                    modifier = Modifier
                        .size(44.dp)
                        .clip(RoundedCornerShape(6.dp)),
                    contentScale = ContentScale.Crop,
                )
                Column(verticalArrangement = Arrangement.Top) {
                    ThemedText(
                        item.title ?: "—",
                        language = language,
                        style = MaterialTheme.typography.bodyMedium,
                    )
                    // The artist line is skipped only when artist is null. An empty string still
                    // renders.
                    item.artist?.let {
                        ThemedText(
                            it,
                            language = language,
                            style = MaterialTheme.typography.bodySmall,
                            color = MaterialTheme.colorScheme.onSurfaceVariant,
                        )
                    }
                }
            }
        }

        // A null hasMore counts as false, so no refresh button is shown.
        if (card.hasMore == true) {
            // A null scene is passed on as an empty string.
            OutlinedButton(onClick = { actions.onMusicRefresh(card.scene.orEmpty()) }) {
                // A label from the card wins. Otherwise the built-in text is picked by language:
                // UG gets one string and every other language the other.
                ThemedText(card.viewAllLabel ?: if (language == AppLanguage.UG) "تېخىمۇ كۆپ مۇزىكا" else "换一批推荐")
            }
        }
    }
}
