package tech.brarerix.tekliname.feature.services

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.runtime.Composable

/** [compose] 返回 IconButton */
@Composable
internal fun PackageDetailBackButton(onBack: () -> Unit) =
    IconButton(onClick = onBack) { Icon(Icons.AutoMirrored.Default.ArrowBack, null) }
