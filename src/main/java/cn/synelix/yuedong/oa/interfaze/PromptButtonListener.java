/*
 * One callback that receives the PromptButton that was clicked.
 */
package cn.synelix.yuedong.oa.interfaze;

import cn.synelix.yuedong.oa.view.widget.PromptButton;

public interface PromptButtonListener {

    /**
     * 选择类型
     */
    void onClick(PromptButton promptButton);
}
