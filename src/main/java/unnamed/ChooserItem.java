package unnamed;

/**
 * One row of the upload-source chooser: its text and icon. The list shows toString(), the text.
 */
class ChooserItem {
    final String text;
    final int icon;

    ChooserItem(String text, int icon) {
        this.text = text;
        this.icon = icon;
    }

    @Override
    public String toString() {
        return text;
    }
}
