package com.ellelix.smartwatch;

/**
 * Style IDs are applied as themes or dialog styles; AppBaseTheme carries the lowest ID of this
 * type.
 */
public final class R$style {
    public static final int AlphaAnim = 2131361799;
    public static final int AppBaseTheme = 2131361792;
    public static final int AppTheme = 2131361793;
    public static final int PushRightAnim = 2131361798;
    public static final int PushUpAnim = 2131361797;
    public static final int Theme_AlphaDialog = 2131361796;
    public static final int Theme_PushUpDialog = 2131361795;
    public static final int list_style = 2131361794;
    public static final int no_frame_dialog = 2131361800;
}
