/*
 * Carries a login's outcome back: ProfileSaver calls exactly one of these per attempt, on the main
 * thread.
 */
package app.common.core.callbacks;

import org.jetbrains.annotations.Nullable;

public interface LoginCallback {
    void onSuccess();

    void onFailure(@Nullable String message);
}
