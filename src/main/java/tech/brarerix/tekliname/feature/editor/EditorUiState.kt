/*
 * Holds the editor's whole state as one immutable value: the editable fields and form values, busy
 * flags for loading, saving, publishing, purchasing and uploading, publish and access settings,
 * background music choices, and gift-transfer authorization status.
 */
package tech.brarerix.tekliname.feature.editor

import tech.brarerix.tekliname.core.models.BackgroundMusicItemDto
import tech.brarerix.tekliname.core.models.EditableFormField
import tech.brarerix.tekliname.core.models.EditorFormState

/**
 * Every property has a default, so EditorUiState() is the starting state: nothing busy, no error,
 * public access with comments and gifts enabled. As a data class it changes only through copy()
 * with the altered properties, and equality is structural, so an unchanged copy equals its source.
 */
data class EditorUiState(
    val fields: List<EditableFormField> = emptyList(),
    val formState: EditorFormState = EditorFormState(),
    val previewUrl: String? = null,
    val isLoading: Boolean = false,
    val isSaving: Boolean = false,
    val isPublishing: Boolean = false,
    val isPurchasingTemplate: Boolean = false,
    val isUploading: Boolean = false,
    val uploadingFieldKey: String? = null,
    val errorMessage: String? = null,
    val savedForPreview: Boolean = false,
    val published: Boolean = false,
    val publishedShareUrl: String? = null,
    val publishMessage: String? = null,
    val showPublishGuide: Boolean = false,
    val needsTemplatePurchase: Boolean = false,
    val paymentPending: Boolean = false,
    val musicList: List<BackgroundMusicItemDto> = emptyList(),
    val musicUrl: String = "",
    val showInPublicFeed: Boolean = true,
    val accessType: InvitationAccessType = InvitationAccessType.PUBLIC,
    val viewPassword: String = "",
    val notifyGuestsOnPublish: Boolean = true,
    val publishLocationDraft: PublishLocationDraft? = null,
    val isPublic: Boolean = true,
    val enableComment: Boolean = true,
    val enableGift: Boolean = true,
    val enableVirtualGift: Boolean = true,
    val feedToggleVisible: Boolean = false,
    val giftTransferAuthorized: Boolean = false,
    val giftTransferAuthState: String = "",
    val giftTransferAuthLoading: Boolean = false,
)
