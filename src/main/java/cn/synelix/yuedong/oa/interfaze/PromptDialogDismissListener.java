/*
 * One no-argument callback run when a prompt dialog goes away.
 */
package cn.synelix.yuedong.oa.interfaze;

public interface PromptDialogDismissListener {

    /**
     * 消失
     */
    void onDismiss();
}
