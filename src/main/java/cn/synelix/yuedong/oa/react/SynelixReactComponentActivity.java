/*
 * Contract for an activity that reports its main component name.
 */
package cn.synelix.yuedong.oa.react;

public interface SynelixReactComponentActivity {
    String getMainComponentName();
}
