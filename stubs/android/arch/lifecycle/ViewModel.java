// Stand-in for android.arch.lifecycle.ViewModel (lifecycle 1.1.1 is not served): the members support 28 links to.
package android.arch.lifecycle;

public abstract class ViewModel {
    protected void onCleared() {
    }
}
