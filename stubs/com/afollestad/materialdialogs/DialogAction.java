// Stand-in for material-dialogs' DialogAction (the served 0.9.x needs the old support library,
// which no registry here serves).
package com.afollestad.materialdialogs;

public enum DialogAction {
    POSITIVE, NEUTRAL, NEGATIVE
}
