/*
 * Carries one text value from a publisher to its subscribers. It stays null until setText is
 * called.
 */
package cn.synelix.yuedong.oa.event;

/**
 * 在 React Native 课表中选中的课程，经 RxBus 交给网页
 */
public class ChooseLessonEvent {
    private String text;

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }
}
