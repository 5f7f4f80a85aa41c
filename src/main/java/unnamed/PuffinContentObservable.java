/*
 * Observable that broadcasts surface size changes to registered observers. postSize marks it
 * changed first, because notifyObservers sends nothing unless the changed flag is set.
 */
package unnamed;

import java.util.Observable;

@SuppressWarnings("WeakerAccess")
class PuffinContentObservable extends Observable {
    final PuffinSurfaceView contentView;
    PuffinContentObservable(PuffinSurfaceView contentView) {
        this.contentView = contentView;
    }

    @SuppressWarnings("unused")
    public void postSize(SurfaceSize size){
        setChanged();
        notifyObservers(size);
    }
}
